// Stand-in for Google Sign-In's account picker (see GoogleSignIn): a plain screen where the user
// types the Google account's email and name, or cancels. Signing in keeps the account as the
// signed-in one on the device and returns it to the caller; it contacts no one.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    private EditText email, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Sign in with Google (stand-in)");
        form.addView(title);
        email = field(form, "email", "Email");
        name = field(form, "name", "Name");
        Button signIn = button(form, "sign_in", "Sign in");
        Button cancel = button(form, "cancel", "Cancel");
        signIn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(name.getText())) {
                email.setError("Enter the account's email and name");
                return;
            }
            GoogleSignIn.store(this).edit().putString("email", email.getText().toString())
                    .putString("displayName", name.getText().toString()).apply();
            // The result carries the typed email and name as plain extras, plus the request's
            // extras so requestEmail reaches getSignedInAccountFromIntent. The Play services
            // screen instead returns a parcelled sign-in result.
            setResult(RESULT_OK, new Intent().putExtras(getIntent())
                    .putExtra("email", email.getText().toString())
                    .putExtra("displayName", name.getText().toString()));
            finish();
        });
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        setContentView(form);
    }

    private EditText field(LinearLayout form, String tag, String hint) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        form.addView(field);
        return field;
    }

    private Button button(LinearLayout form, String tag, String text) {
        Button button = new Button(this);
        button.setTag(tag);
        button.setText(text);
        form.addView(button);
        return button;
    }
}
