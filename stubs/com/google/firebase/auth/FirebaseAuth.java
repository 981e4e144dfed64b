// Stand-in for Firebase Authentication, a sign-in service that can't be reached here. Accounts live in
// memory and come only from addAccount, which a test or a try calls; none is built in.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** Stand-in only: adds an account, as its owner would by signing up, and returns its new uid. */
    public String addAccount(String email, String password, boolean emailVerified) {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString(), email, emailVerified);
        passwords.put(email, password);
        users.put(email, user);
        return user.getUid();
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** Answers later on the main thread, as the service does once the call has returned. */
    public Task<AuthResult> signInWithEmailAndPassword(final String email, final String password) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (password.equals(passwords.get(email))) {
                    currentUser = users.get(email);
                    source.setResult(new AuthResult() {
                    });
                } else {
                    source.setException(new Exception("No account with this e-mail and password."));
                }
            }
        });
        return source.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
