/*
 * A full-screen dialog that takes a one-time code for a mobile number, checks it with the server
 * and, when the check passes, saves the number and sends it on as a profile update. A verify click
 * runs verifyOtp, then handleVerifyResponse, then sendUpdateProfileRequest, then
 * handleUpdateResponse, which reports the number to the host activity through listener and closes
 * the dialog. A resend click posts the number again through resendOtp and handleOtpResponse, and
 * an edit click swaps this dialog for MobileOtpDialogFragment. The loading overlay is shown around
 * each request and hidden when that request's chain ends. The click handlers, the back press and
 * the lifecycle methods share cancelledByUser, which decides whether onStop pauses the game music.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.listener.MessageCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.ui.ProfileActivity;
import com.ixnebex.snakeandladderapp.ui.ReferNEarnActivity;
import com.ixnebex.snakeandladderapp.ui.RewardsActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOtpDialogFragment extends DialogFragment implements View.OnClickListener
{

    /**
     * Host activity captured in onCreate; toasts, the request queue, Glide and the version lookup
     * all go through it.
     */
    private Context context;
    private AppPreferences sessionManager;
    private TextView editNumberText, cancelText, mobileNumberText;
    private EditText otpInput;
    private Button verifyButton, resendButton;
    /**
     * Created once per dialog instance in onCreate; all three POST requests of this dialog are
     * added to it.
     */
    private RequestQueue requestQueue;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    // Set when the dialog is closed on purpose, so stopping it does not pause the game music
    private boolean cancelledByUser;
    /**
     * Set only when the host is ProfileActivity, RewardsActivity or ReferNEarnActivity; with any
     * other host it stays null and a successful update is reported only by a toast.
     */
    private MessageCallback listener;
    private SoundManager musicPlayer;
    private EffectSoundManager soundEffects;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press goes through this anonymous Dialog so it can mark the close as intended
        // before dismissing, which keeps onStop from pausing the music.
        return new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                cancelledByUser = true;
                dismiss();
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so a later stop with no close path, such as the app going to the
        // background, pauses the music.
        cancelledByUser = false;
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Music pauses only when the stop did not come from one of the close paths that set
        // cancelledByUser.
        if (!cancelledByUser)
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        // The app cache and Glide's memory cache are cleared on every stop, whether or not the
        // dialog is closing.
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only these three host types are cast to MessageCallback here.
        if (context instanceof ProfileActivity || context instanceof RewardsActivity || context instanceof ReferNEarnActivity) {
            listener = (MessageCallback) context;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is read once here, and every later use of context depends on it having been
        // non-null at creation.
        context = getActivity();
        sessionManager = AppPreferences.getInstance(context);
        requestQueue = Volley.newRequestQueue(context);
        musicPlayer = SoundManager.getInstance(getActivity());
        soundEffects = EffectSoundManager.getInstance(context);
        // Style set in onCreate, so the getTheme call in onCreateDialog, which runs later, already
        // returns this full-screen, no-title theme.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
        // An alpha of 100 out of 255 gives a translucent white window behind the layout.
        colorDrawable.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.verify_otp_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Runs after bindViews because it writes into mobileNumberText, which bindViews looks up.
        restoreArguments();
    }

    @Override
    public void onClick(View v) {
        String errorMessage="No Internet Connection !!";
        switch (v.getId()) {
            default:
                break;
            case R.id.btn_resend_otp:
                playClickSound();
                if (AppUtils.isNetworkConnected(context))
                {
                    // The request is only queued here, and Volley delivers its response later on
                    // the main thread, so showing the overlay after queueing still happens before
                    // any handler hides it.
                    resendOtp();
                    showLoading();
                }
                else
                    Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_verify_otp:
                playClickSound();
                // Only emptiness is checked; any non-empty text, whatever its length or
                // characters, is sent as input_otp.
                if (TextUtils.isEmpty(otpInput.getText()))
                {
                    Toast.makeText(context,"Enter OTP !!",Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (AppUtils.isNetworkConnected(context))
                    {
                        showLoading();
                        verifyOtp();
                    }
                    else
                        Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancel_otp:
                playClickSound();
                cancelledByUser = true;
                dismiss();
                break;
            case R.id.tv_edit_no:
                playClickSound();
                // The number-entry dialog is shown before this one is dismissed, and the close is
                // marked as intended so the music keeps playing across the swap.
                MobileOtpDialogFragment otpDialogFragment = new MobileOtpDialogFragment();
                otpDialogFragment.show(getParentFragmentManager(), "Otp Screen");
                cancelledByUser = true;
                dismiss();
                break;
        }
    }

    private void bindViews(View view) {
        editNumberText = view.findViewById(R.id.tv_edit_no);
        otpInput = view.findViewById(R.id.et_otp);
        loadingLayout = view.findViewById(R.id.ll_loading_screen_verify_otp);
        loadingImage = view.findViewById(R.id.pb_verify_otp);
        verifyButton = view.findViewById(R.id.btn_verify_otp);
        resendButton = view.findViewById(R.id.btn_resend_otp);
        cancelText = view.findViewById(R.id.tv_cancel_otp);
        mobileNumberText = view.findViewById(R.id.tv_entered_mob_no);
        editNumberText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
    }

    /**
     * Without an "input_mob_no" argument, the number view keeps its layout text, and every request
     * that reads it sends that text.
     */
    private void restoreArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mobileNumberText.setText(bundle.getString("input_mob_no"));
        }
    }

    /**
     * The substring test picks the parsing path before any JSON is read. For
     * {"status":"200","message":"Success"}, the number and isDeviceVerified=1 are stored, the
     * profile update is sent, and the early return leaves the overlay up until the update answers.
     * Every other reply shows a toast and hides the overlay. A parse failure is thrown to the
     * listener in verifyOtp, which hides the overlay and shows the raw reply.
     */
    private void handleVerifyResponse(String response) throws JSONException
    {
        if (response != null)
        {
            Toast toast;
            if (response.contains("Success"))
            {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("200") && jsonObject.getString("message").equals("Success"))
                {
                    toast = Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    toast.show();
                    // Stored before the update request because sendUpdateProfileRequest reads
                    // "mobileNumber" back from preferences when it builds its parameters.
                    sessionManager.setString("mobileNumber",mobileNumberText.getText().toString());
                    sessionManager.setInt("isDeviceVerified", 1);
                    sendUpdateProfileRequest();
                    return;
                }
                else
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            }
            else if (response.contains("message"))
            {
                JSONObject jsonObject = new JSONObject(response);
                // Reached when the reply has no "Success" but does contain "message"; the server's
                // message is shown only when the status is "400", otherwise the raw reply is
                // shown.
                if (jsonObject.getString("status").equals("400") && jsonObject.has("message"))
                {
                    toast = Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            }
            else
                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

    /**
     * The overlay is hidden first, on every path. A status of "200" shows a toast, passes the
     * displayed number to the listener if one is set and closes the dialog without pausing music.
     * Any other status shows the server message if present, or else the raw reply. A body that is
     * not JSON is only printed.
     */
    private void handleUpdateResponse(String response)
    {
        hideLoading();
        if (response != null)
        {
            try {
                JSONObject jsonObject=new JSONObject(response);
                if (jsonObject.getString("status").equals("200"))
                {
                    Toast.makeText(context,"Mobile No Successfully Updated",Toast.LENGTH_SHORT).show();
                    if(listener != null)
                        listener.onMessage(mobileNumberText.getText().toString());
                    cancelledByUser = true;
                    dismiss();
                }
                else
                {
                    if(jsonObject.has("message"))
                        Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context,response,Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        }
    }

    /**
     * The overlay is hidden on entry. A "200"/"Success" reply shows nothing further, and a reply
     * with "message" shows that message. Any other reply is shown raw. A parse failure is thrown
     * to the listener in resendOtp.
     */
    private void handleOtpResponse(String response) throws JSONException
    {
        hideLoading();
        if(response!=null)
        {
            if(response.contains("Success"))
            {
                JSONObject jsonObject=new JSONObject(response);
                if(jsonObject.getString("status").equals("200") && jsonObject.getString("message").equals("Success"))
                {
                    hideLoading();
                }
            }
            else if(response.contains("message"))
            {
                hideLoading();
                JSONObject jsonObject=new JSONObject(response);
                if(jsonObject.has("message"))
                    Toast.makeText(context,jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                hideLoading();
                Toast.makeText(context,response, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // The animated loading drawable is loaded with Glide into the image each time the overlay
        // is shown.
        Glide.with(context).load(R.drawable.snake_loading).into(loadingImage);
        loadingImage.animate();
    }

    private void playClickSound() {
        if (musicPlayer != null)
            soundEffects.playSound("buttonClickSound");
    }

    private void resendOtp()
    {
        // Posts the displayed number to the send-code endpoint so the server issues a new code. A
        // reply is routed to handleOtpResponse, and a network failure hides the overlay and shows
        // the app's generic error text.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, ApiUrls.SEND_OTP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    handleOtpResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                Toast.makeText(context, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> map = new HashMap<>();
                // Volley calls getHeaders when the request is sent, so the token read from
                // preferences is the one stored at that moment.
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<>();
                // getParams also runs at send time, so the number is read from the view then, not
                // when the request object is built.
                map.put("mobile_no", mobileNumberText.getText().toString());
                return map;
            }
        };
        stringRequest.setTag("rankingList");
        // A 20000 ms timeout with zero retries means a timeout reaches the error listener after a
        // single attempt, and the 1.0 backoff never comes into play.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,1.0F));
        requestQueue.add(stringRequest);
    }



    private void verifyOtp()
    {
        // Posts the displayed number together with the typed code to the verify endpoint; both
        // values are read from the views when Volley builds the body.
        Request<String> stringRequest = new StringRequest(Request.Method.POST, ApiUrls.VERIFY_OTP_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println(" Devon : VerifyOTPDialogFragment : VERIFY OTP : Response :" +ApiUrls.VERIFY_OTP_URL + " : "+response);
                try {
                    handleVerifyResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when a reply contains "Success" or "message" but is not valid JSON
                    // or lacks "status"; the raw reply is shown so the user still sees the
                    // server's text.
                    hideLoading();
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println("Devon : VerifyOTPDialogFragment : VERIFY OTP : Error :" +ApiUrls.VERIFY_OTP_URL+ " : "+error);
                hideLoading();
                Toast.makeText(context, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }){
            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> map = new HashMap<>();
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> map = new HashMap<>();
                map.put("mobile_no",mobileNumberText.getText().toString());
                map.put("input_otp",otpInput.getText().toString());
                return map;
            }
        };
        stringRequest.setTag("rankingList");
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,1.0F));
        requestQueue.add(stringRequest);
    }

    private void sendUpdateProfileRequest()
    {
        // Sends the number and country from preferences, not from the views, so it relies on
        // handleVerifyResponse having stored "mobileNumber" first.
        Request<String> stringRequest = new StringRequest( Request.Method.POST, ApiUrls.UPDATE_PROFILE_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleUpdateResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the dialog stays open with the overlay hidden, while
                // preferences already hold the new number and the verified flag written before
                // this request.
                hideLoading();
                Toast.makeText(context, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_mobile_no", sessionManager.getString("mobileNumber"));
                map.put("country_name", sessionManager.getString("country"));
                return map;
            }
        };
        stringRequest.setTag("updateProfileData");
        // Same single-attempt, 20-second policy as the code requests, so a slow profile update
        // ends in the error listener rather than being sent twice.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(stringRequest);
    }
}
