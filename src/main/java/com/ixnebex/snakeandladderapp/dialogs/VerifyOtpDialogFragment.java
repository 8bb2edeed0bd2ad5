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

import androidx.fragment.app.c_2;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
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

public class VerifyOtpDialogFragment extends c_2 implements View.OnClickListener
{

    private Context context;
    private AppPreferences sessionManager;
    private TextView editNumberText, cancelText, mobileNumberText;
    private EditText otpInput;
    private Button verifyButton, resendButton;
    private String receivedOtp;
    private c.a.b.l requestQueue;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    // Set when the dialog is closed on purpose, so stopping it does not pause the game music
    private boolean cancelledByUser;
    private MessageCallback listener;
    private SoundManager musicPlayer;
    private EffectSoundManager soundEffects;

    @Override
    public Dialog n(Bundle savedInstanceState) {
        return new Dialog(f(), q0()) {
            @Override
            public void onBackPressed() {
                cancelledByUser = true;
                dismiss();
            }
        };
    }

    @Override
    public void W() {
        super.W();
        cancelledByUser = false;
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    public void Y() {
        super.Y();
        if (!cancelledByUser)
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        AppUtils.clearCache(f().getApplicationContext());
        c.b.a.c_2.b(f()).a();
    }

    @Override
    public void a(Context context) {
        super.a(context);
        if (context instanceof ProfileActivity || context instanceof RewardsActivity || context instanceof ReferNEarnActivity) {
            listener = (MessageCallback) context;
        }
    }

    @Override
    public void R() {
        super.R();
    }

    @Override
    public void X() {
        super.X();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        context = f();
        sessionManager = AppPreferences.getInstance(context);
        requestQueue = c.a.b.t.j_2.a(context);
        musicPlayer = SoundManager.getInstance(f());
        soundEffects = EffectSoundManager.getInstance(context);
        b(0, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ColorDrawable colorDrawable = new ColorDrawable(z().getColor(android.R.color.white));
        colorDrawable.setAlpha(100);
        p0().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.verify_otp_dialog_fragment, container);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        bindViews(view);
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
                    resendOtp();
                    showLoading();
                }
                else
                    Toast.makeText(context,errorMessage,Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_verify_otp:
                playClickSound();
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
                o0();
                break;
            case R.id.tv_edit_no:
                playClickSound();
                MobileOtpDialogFragment otpDialogFragment = new MobileOtpDialogFragment();
                otpDialogFragment.a(r(), "Otp Screen");
                cancelledByUser = true;
                o0();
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

    private void restoreArguments() {
        Bundle bundle = k();
        if (bundle != null) {
            mobileNumberText.setText(bundle.getString("input_mob_no"));
            receivedOtp = bundle.getString("receivedOtp");
        }
    }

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
                    sessionManager.setString("mobileNumber",mobileNumberText.getText().toString());
                    sendUpdateProfileRequest();
                    return;
                }
                else
                    Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
            }
            else if (response.contains("message"))
            {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.getString("status").equals("400") && jsonObject.has("message"))
                {
                    toast = Toast.makeText(context, jsonObject.getString("message"), Toast.LENGTH_SHORT);
                    toast.show();
                }
                else
                    return;
            }
            else
                Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        }
        hideLoading();
    }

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
                    o0();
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
                    receivedOtp = jsonObject.getString("otp");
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
        c.b.a.c_2.e(context).a(R.drawable.snake_loading).a(loadingImage);
        loadingImage.animate();
    }

    private void playClickSound() {
        if (musicPlayer != null)
            soundEffects.playSound("buttonClickSound");
    }

    private void resendOtp()
    {
        c.a.b.k<String> stringRequest = new c.a.b.t.i_2(1, ApiUrls.SEND_OTP_URL, new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                try {
                    handleOtpResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(c.a.b.r error) {
                hideLoading();
            }
        }){
            @Override
            public Map<String, String> h()
            {
                Map<String, String> map = new HashMap<>();
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> j()
            {
                Map<String, String> map = new HashMap<>();
                map.put("mobile_no", mobileNumberText.getText().toString());
                return map;
            }
        };
        stringRequest.b("rankingList");
        stringRequest.a(new c.a.b.d_2(20000,0,(float)1.0));
        requestQueue.a(stringRequest);
    }



    private void verifyOtp()
    {
        c.a.b.k<String> stringRequest = new c.a.b.t.i_2(1, ApiUrls.VERIFY_OTP_URL, new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                System.out.println(" Devon : VerifyOTPDialogFragment : VERIFY OTP : Response :" +ApiUrls.VERIFY_OTP_URL + " : "+response);
                try {
                    handleVerifyResponse(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideLoading();
                }
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(c.a.b.r error) {
                System.out.println("Devon : VerifyOTPDialogFragment : VERIFY OTP : Error :" +ApiUrls.VERIFY_OTP_URL+ " : "+error);
                hideLoading();
            }
        }){
            @Override
            public Map<String, String> h()
            {
                Map<String, String> map = new HashMap<>();
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> j()
            {
                Map<String, String> map = new HashMap<>();
                map.put("mobile_no",mobileNumberText.getText().toString());
                map.put("otp",receivedOtp);
                map.put("input_otp",otpInput.getText().toString());
                return map;
            }
        };
        stringRequest.b("rankingList");
        stringRequest.a(new c.a.b.d_2(20000,0,(float)1.0));
        requestQueue.a(stringRequest);
    }

    private void sendUpdateProfileRequest()
    {
        c.a.b.k<String> stringRequest = new c.a.b.t.i_2( 1, ApiUrls.UPDATE_PROFILE_URL, new c.a.b.m.b_2<String>() {
            @Override
            public void a(String response) {
                handleUpdateResponse(response);
            }
        }, new c.a.b.m.a_2() {
            @Override
            public void a(c.a.b.r error) {

            }
        }
        ) {
            @Override
            public Map<String, String> h() {
                Map<String, String> map = new HashMap<>();
                map.put("authorization_token", sessionManager.getString("authorizationToken"));
                map.put("app_version", AppUtils.getVersionName(context));
                return map;
            }

            @Override
            protected Map<String, String> j() {
                Map<String, String> map = new HashMap<>();
                map.put("user_mobile_no", sessionManager.getString("mobileNumber"));
                map.put("country_name", sessionManager.getString("country"));
                return map;
            }
        };
        stringRequest.b("updateProfileData");
        stringRequest.a(new c.a.b.d_2(20000, 0, (float) 1.0));
        requestQueue.a(stringRequest);
    }
}
