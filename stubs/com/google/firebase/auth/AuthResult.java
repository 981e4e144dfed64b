// Stand-in for Firebase Authentication's AuthResult: the service can't be reached here.
package com.google.firebase.auth;

public interface AuthResult {
}
