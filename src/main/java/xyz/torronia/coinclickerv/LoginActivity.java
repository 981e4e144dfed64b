/*
 * Shows the sign-in form and, when its button is tapped, starts MainActivity with the typed e-mail
 * and password as the extras user1 and password1. Neither field is checked here, so blank text is
 * passed on as empty strings.
 */
package xyz.torronia.coinclickerv;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mEmailField;
    EditText mPasswordField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views
        mEmailField = findViewById(R.id.fieldEmail);
        mPasswordField = findViewById(R.id.fieldPassword);

        // Buttons
        findViewById(R.id.signInButton).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // This activity listens only on the sign-in button, so no other id arrives here.
        if (v.getId() == R.id.signInButton) {
            // MainActivity signs in with them
            startActivity(new Intent(this, MainActivity.class)
                    .putExtra("user1", mEmailField.getText().toString())
                    .putExtra("password1", mPasswordField.getText().toString()));
        }
    }
}
