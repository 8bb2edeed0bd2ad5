// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity), see FacebookSdk: a
// plain screen where the user types the Facebook account's email and name and grants the asked
// permissions, or cancels. Continuing keeps the account and its grant on the device and makes a
// new access token (valid 60 days) the current one; it contacts no one.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookActivity extends Activity {
    private EditText email, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(48, 48, 48, 48);
        TextView title = new TextView(this);
        title.setText("Log in with Facebook (stand-in)\nThe app asks for: "
                + TextUtils.join(", ", getIntent().getStringArrayListExtra("permissions")));
        form.addView(title);
        email = field(form, "email", "Email");
        name = field(form, "name", "Name");
        Button logIn = button(form, "sign_in", "Continue");
        Button cancel = button(form, "cancel", "Cancel");
        logIn.setOnClickListener(v -> {
            if (TextUtils.isEmpty(email.getText()) || TextUtils.isEmpty(name.getText())) {
                email.setError("Enter the account's email and name");
                return;
            }
            // The user id is a name-based UUID of the typed email, so the same email always gets
            // the same id. With the Facebook SDK, the user id instead comes from Facebook's
            // servers along with the token.
            String userId = UUID.nameUUIDFromBytes(email.getText().toString().getBytes(StandardCharsets.UTF_8)).toString();
            try {
                FacebookSdk.store().edit().putString("user." + userId, new JSONObject().put("id", userId)
                        .put("email", email.getText().toString()).put("name", name.getText().toString()).toString())
                        .putString("granted." + userId, TextUtils.join(",", getIntent().getStringArrayListExtra("permissions")))
                        .apply();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), userId,
                    System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
            setResult(RESULT_OK);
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
