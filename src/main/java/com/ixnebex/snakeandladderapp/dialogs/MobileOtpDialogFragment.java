/*
 * Collects a mobile number and POSTs it to SEND_OTP_URL through a Volley queue owned by this
 * fragment. The queue is created in onCreate and stopped in onDestroy. onClick checks the input in
 * a fixed order: the field must not be empty, must differ from the stored "mobileNumber", and the
 * network must be connected. Only then does it show the loading overlay and send the request.
 * Every response and error path hides the overlay. A success reply opens VerifyOtpDialogFragment
 * with the typed number and dismisses this dialog. keepMusicPlaying is set on cancel, back press
 * and that handoff, so onStop does not pause the music during those transitions.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOtpDialogFragment extends DialogFragment implements View.OnClickListener {
    private EditText mobileNumberField;
    private Button otpButton;
    private TextView cancelText;
    private ImageView loadingImage;
    private LinearLayout loadingLayout;

    /**
     * True means onStop leaves the music playing. onResume resets it to false; cancel, back press
     * and the handoff to the verify dialog set it to true.
     */
    private boolean keepMusicPlaying;

    /**
     * A queue private to this fragment, created in onCreate and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    private AppPreferences appPrefs;
    private Context context;
    private SoundManager musicPlayer;
    private EffectSoundManager soundPlayer;

    private void bindViews(View rootView){
        loadingLayout= (LinearLayout) rootView.findViewById(R.id.ll_loading_screen_otp);
        otpButton=(Button)rootView.findViewById(R.id.btn_get_otp);
        loadingImage=(ImageView)rootView.findViewById(R.id.pb_otp);
        mobileNumberField=(EditText) rootView.findViewById(R.id.et_mob_no);
        cancelText=(TextView) rootView.findViewById(R.id.tv_cancel_mobile_no_reg);

        otpButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }

    /**
     * A null body does nothing beyond hiding the loader. A body containing "Success" is parsed,
     * and the verify dialog opens only if status is the string "200" and message is exactly
     * "Success"; otherwise nothing is shown. Any other body containing "message" is parsed and its
     * message is toasted, for example {"status":"400","message":"Invalid number"} shows "Invalid
     * number". Anything else is toasted as raw text. Parse failures and missing keys throw
     * JSONException to the caller.
     */
    private void handleOtpResponse(String response) throws JSONException {
        hideLoading();
        if(response!=null){
            if (response.contains("Success")) {
                JSONObject jsonResponse = new JSONObject(response);
                if (jsonResponse.getString("status").equals("200") && jsonResponse.getString("message").equals("Success")) {
                    showVerifyOtpDialog();
                }
            }else {
                if(response.contains("message")){
                    hideLoading();
                    JSONObject jsonResponse = new JSONObject(response);
                    if(jsonResponse.has("message")){
                        Toast.makeText(context, jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    hideLoading();
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                }

            }
        }
    }


    private void showLoading(){
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        // Glide loads the snake_loading drawable into the image view, using the fragment's
        // context.
        Glide.with(context).load(R.drawable.snake_loading).into(loadingImage);
        loadingImage.animate();
    }

    private void hideLoading(){
        loadingLayout.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Builds and queues the POST. Volley calls the listeners on the main thread, so they can
     * change the views and show toasts directly.
     */
    private void sendOtpRequest(){
        // method 1 is a POST request
        StringRequest sendOtp=new StringRequest(Request.Method.POST,
                ApiUrls.SEND_OTP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A JSONException from parsing falls back to showing the raw response
                            // text.
                            handleOtpResponse(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            hideLoading();
                            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoading();
                        Toast.makeText(context, AppConfig.ERROR_MESSAGE, Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The token and app version are read when Volley asks for the headers, not when
                // the request object is built.
                headers.put("authorization_token", appPrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String,String> param=new HashMap<>();
                // The number is read from the field when Volley builds the request body, so later
                // edits to the field could change what is sent.
                param.put("mobile_no",mobileNumberField.getText().toString());
                return param;
            }
        };

        sendOtp.setTag("rankingList");
        // Waits 20000 ms, retries 0 times, and uses a backoff multiplier of 1, so a timeout goes
        // straight to the error listener.
        sendOtp.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, // maximum number of retries (0 means no retry)
                1 ));
        requestQueue.add(sendOtp);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_get_otp:
                playButtonSound();
                // An empty field stops here, before any network check or request.
                if(TextUtils.isEmpty(mobileNumberField.getText())){
                    Toast.makeText(context, "Enter Mobile No", Toast.LENGTH_SHORT).show();

                }else if(mobileNumberField.getText().toString().equals(appPrefs.getString("mobileNumber"))){
                    // A number equal to the stored verified number clears the field and sends no
                    // request.
                    mobileNumberField.setText("");
                    Toast.makeText(context, "Mobile Number is Already Verified  !!", Toast.LENGTH_SHORT).show();

                }else if(AppUtils.isNetworkConnected(context)) {
                    // The overlay is shown before the request is queued; every response and error
                    // path hides it again.
                    showLoading();
                    sendOtpRequest();
                }else {
                    Toast.makeText(context,"No Internet Connection !!",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_cancel_mobile_no_reg:
                playButtonSound();
                keepMusicPlaying=true;
                dismiss();
                break;
        }
    }

    /**
     * Passes the typed number under "input_mob_no". The flag is set before dismiss so the music
     * keeps playing into the verify dialog.
     */
    private void showVerifyOtpDialog(){
        VerifyOtpDialogFragment verifyOtpDialogFragment=new VerifyOtpDialogFragment();
        Bundle bundle=new Bundle();
        bundle.putString("input_mob_no",mobileNumberField.getText().toString());
        verifyOtpDialogFragment.setArguments(bundle);
        verifyOtpDialogFragment.show(getParentFragmentManager(), "Verify Otp");
        keepMusicPlaying=true;
        dismiss();
    }

    @Override
    public void onDestroy() {
        // Stops the fragment's queue, so responses after destruction are not delivered to these
        // listeners.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        keepMusicPlaying=false;
        if(musicPlayer!=null){
            musicPlayer.playMusic("gameMusic");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then; the flag hides the status bar.
        requireDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onStop() {
        super.onStop();

        if(!keepMusicPlaying){
            if(musicPlayer!=null){
                musicPlayer.pauseMusic("gameMusic");
            }
        }

        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An alpha of 100 out of 255 makes the white window background about 39% opaque.
        Drawable d =new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);

        View rootView = inflater.inflate(R.layout.claim_reward_dialog_fragment, container);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=getActivity();
        MyApp application=(MyApp)getActivity().getApplication();
        // A fresh queue is created on each onCreate, matching the stop call in onDestroy.
        requestQueue= Volley.newRequestQueue(context);
        appPrefs=AppPreferences.getInstance(context);
        int style = DialogFragment.STYLE_NORMAL, theme = android.R.style.Theme_Black_NoTitleBar;
        // setStyle must run before onCreateDialog, which reads the chosen theme back through
        // getTheme().
        setStyle(style, theme);

        musicPlayer= SoundManager.getInstance(getActivity());
        soundPlayer= EffectSoundManager.getInstance(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds the dialog with the theme from setStyle and overrides back-press handling.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                {
                    // Back press counts like cancel: the flag is set first, so the music keeps
                    // playing after the dialog closes.
                    keepMusicPlaying=true;
                    dismiss();
                }
            }
        };

        return dialog;
    }

    private void playButtonSound(){
        if (musicPlayer!=null){
            soundPlayer.playSound("buttonClickSound");
        }
    }

}
