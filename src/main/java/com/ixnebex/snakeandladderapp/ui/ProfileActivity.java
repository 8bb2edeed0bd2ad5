/*
 * Keeps the profile screen in step with the shared preferences: name, number and picture are read
 * once in onCreate and the coins on every resume. The leaving flag, set by the buttons that open
 * another screen or by dialogs through onToggle and cleared on resume, decides whether onStop
 * pauses the game music. A picked image goes from onActivityResult as base64 into uploadProfilePic
 * on this screen's own Volley queue. A successful reply stores the new file name and reloads the
 * picture through loadProfilePic. Dialogs report back through onMessage and onToggle.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.dialogs.LogoutDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.MobileOtpDialogFragment;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.MessageCallback;
import com.ixnebex.snakeandladderapp.main.BaseActivity;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in player's profile, opened from the home screen: picture, name, coins and the
 * verified mobile number. It opens the statistics (AchivementsProfileActivity), changes the picture
 * (a picked image sent to PROFILE_UPLOAD_URL), verifies the mobile number (MobileOtpDialogFragment,
 * then VerifyOtpDialogFragment, which reports the number back through onMessage) and logs out
 * (LogoutDialogFragment, which reports through onToggle). Back returns to the home screen.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, MessageCallback,
        BooleanCallback {
    /**
     * Request code that ties the picker's result to the upload path in onActivityResult.
     */
    private static final int PICK_PICTURE = 1009;

    private ImageView profilePicView, loadingImage;
    private LinearLayout loadingLayout;
    private TextView userNameText, coinText, mobileNumberText;
    /**
     * This screen's own queue for the upload; it is stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Set when this screen leaves on purpose, so onStop keeps the game music playing. Reset on
     * every resume.
     */
    private boolean leaving;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        requestQueue = Volley.newRequestQueue(this);
        hideSystemUi();
        profilePicView = findViewById(R.id.iv_profile_pic);
        loadingLayout = findViewById(R.id.ll_loading_screen_profile);
        loadingImage = findViewById(R.id.pb_loading_profile);
        userNameText = findViewById(R.id.tv_profile_user_name);
        coinText = findViewById(R.id.tv_profile_coins);
        mobileNumberText = findViewById(R.id.tv_profile_mobile_no);
        // All five buttons share onClick, which tells them apart by id.
        for (int id : new int[] {R.id.img_view_profile_back, R.id.iv_profile_statistics,
                R.id.iv_profile_change_pic, R.id.iv_profile_verify_mobile, R.id.iv_profile_logout}) {
            findViewById(id).setOnClickListener(this);
        }
        userNameText.setText(preferences.getString("loginUserName"));
        mobileNumberText.setText(preferences.getString("mobileNumber"));
        loadProfilePic();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that a later stop not caused by these buttons, such as the home key, pauses
        // the music.
        leaving = false;
        playGameMusic();
        // Re-read on each resume so that coin changes made on other screens show on return.
        coinText.setText(String.valueOf(preferences.getInt("coinsLeft")));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music pauses only when the user left by some way other than the marked buttons and
        // dialogs.
        if (!leaving && musicManager != null) {
            musicManager.pauseMusic("gameMusic");
        }
    }

    @Override
    protected void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Back is ignored, like on the other screens: the back icon leads home.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        playButtonClickSound();
        switch (v.getId()) {
            case R.id.img_view_profile_back:
                leaving = true;
                finish();
                break;
            case R.id.iv_profile_statistics:
                leaving = true;
                startActivity(new Intent(this, AchivementsProfileActivity.class));
                break;
            case R.id.iv_profile_change_pic:
                // The picker is another activity, so the flag keeps the music playing while it is
                // shown.
                leaving = true;
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
                break;
            case R.id.iv_profile_verify_mobile:
                // Dialogs stay within this activity and do not stop it, so the flag is left unset.
                new MobileOtpDialogFragment().show(getSupportFragmentManager(), "Otp Screen");
                break;
            case R.id.iv_profile_logout:
                new LogoutDialogFragment().show(getSupportFragmentManager(), "Logout");
                break;
        }
    }

    /**
     * The picture as on the home screen: the social sign-in's picture, else the uploaded one, else
     * the placeholder.
     */
    private void loadProfilePic() {
        String url = preferences.getString("loginProfilePicUrl");
        // The uploaded picture is used only when no social picture URL is stored, the upload flag
        // is "t" and a file name exists. For example, a stored "abc.jpg" loads from
        // PROFILE_PIC_URL followed by "abc.jpg".
        if (url.isEmpty() && preferences.getString("profileChanged").equals("t")
                && !preferences.getString("profilePic").isEmpty()) {
            url = AppConfig.PROFILE_PIC_URL + preferences.getString("profilePic");
        }
        if (url.isEmpty()) {
            profilePicView.setImageResource(R.drawable.ic_place_holder);
        } else {
            // Loading and failed loads both show the placeholder; the image is scaled to 300 by
            // 300 pixels.
            Picasso.get().load(url).placeholder(R.drawable.ic_place_holder).error(R.drawable.ic_place_holder)
                    .resize(300, 300).into(profilePicView);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a result without a URI returns quietly.
        if (requestCode != PICK_PICTURE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies the image in 8192-byte chunks; for example, 20000 bytes take reads of 8192,
            // 8192 and 3616.
            for (int n; (n = in.read(buffer)) > 0; ) {
                picture.write(buffer, 0, n);
            }
            showLoading();
            // The whole image is held in memory; base64 grows it by about a third, with DEFAULT
            // breaking lines every 76 characters.
            uploadProfilePic(Base64.encodeToString(picture.toByteArray(), Base64.DEFAULT));
        } catch (IOException e) {
            // A read failure shows a toast and no upload starts, so the loading overlay is never
            // shown.
            Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the picture with the session's headers; the server answers with the file name it
     * stored it under, which PROFILE_PIC_URL serves from then on.
     */
    private void uploadProfilePic(final String picture) {
        StringRequest request = new StringRequest(Request.Method.POST, ApiUrls.PROFILE_UPLOAD_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The overlay hides on every reply, whatever it holds.
                        hideLoading();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("200")) {
                                preferences.setString("profilePic",
                                        json.getJSONObject("message").getString("profile_pic"));
                                preferences.setString("profileChanged", "t");
                                loadProfilePic();
                            } else {
                                Toast.makeText(ProfileActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON is shown as it came.
                            Toast.makeText(ProfileActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Toast.makeText(ProfileActivity.this, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The session token and app version go in the headers, as on the other server
                // requests.
                headers.put("authorization_token", preferences.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The base64 picture travels as a form field.
                params.put("profile_pic", picture);
                return params;
            }
        };
        request.setTag("profileUpload");
        // A 20-second timeout with no retries, so each pick makes exactly one upload attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        // The animated overlay covers the screen until the upload's reply or error.
        Glide.with(getApplicationContext()).load(R.drawable.snake_loading).into(loadingImage);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * VerifyOtpDialogFragment's report: the number it verified and saved.
     */
    @Override
    public void onMessage(String mobileNumber) {
        // Shows the number at once; onCreate reads the stored one on the next launch of this
        // screen.
        mobileNumberText.setText(mobileNumber);
    }

    /**
     * LogoutDialogFragment and SocialMediaErrorDialogFragment report that this screen is being
     * left on purpose (to the sign-in screen, or a dialog closing), so the music goes on.
     */
    @Override
    public void onToggle(boolean leavingOnPurpose) {
        // A false report clears the flag, so a stop that follows pauses the music.
        leaving = leavingOnPurpose;
    }
}
