package com.ixnebex.snakeandladderapp.dialogs;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.ApiUrls;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.ResponseCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.ixnebex.snakeandladderapp.ui.ShopActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms a shop purchase (arguments itemId, purchaseQuantity, priceValue, totalAmount, cardType).
 * Yes stores it in table_shop_details, tells the host (onResult) and, online, sends purchase_item;
 * "Successfully Purchased" removes the stored row, else it stays pending and the shop or the home
 * screen sends it again.
 */
public class BuyCardsDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context context;
    private AppPreferences appPrefs;
    private DatabaseHelper databaseHelper;
    private RequestQueue requestQueue;
    private ResponseCallback purchaseListener;
    private BooleanCallback navigationListener;
    private View yesButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ShopActivity) {
            purchaseListener = (ResponseCallback) context;
            navigationListener = (BooleanCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
        appPrefs = AppPreferences.getInstance(context);
        databaseHelper = new DatabaseHelper(context);
        requestQueue = Volley.newRequestQueue(context);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Drawable d = new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);
        View rootView = inflater.inflate(R.layout.buy_cards_dialog_fragment, container);
        TextView messageText = rootView.findViewById(R.id.tv_buy_cards_message);
        messageText.setText("Buy " + getArguments().getInt("purchaseQuantity") + " "
                + getArguments().getString("cardType") + "\nfor " + getArguments().getInt("totalAmount") + " coins?");
        yesButton = rootView.findViewById(R.id.img_view_buy_yes);
        yesButton.setOnClickListener(this);
        rootView.findViewById(R.id.img_view_buy_no).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        EffectSoundManager.getInstance(context).playSound("buttonClickSound");
        if (navigationListener != null) {
            navigationListener.onToggle(true);
        }
        if (v.getId() == R.id.img_view_buy_no) {
            dismiss();
            return;
        }
        yesButton.setEnabled(false);
        Bundle args = getArguments();
        ContentValues values = new ContentValues();
        values.put("col_item_id", args.getString("itemId"));
        values.put("col_purchase_quantity", String.valueOf(args.getInt("purchaseQuantity")));
        values.put("col_cardType", args.getString("cardType"));
        values.put("col_total_amount", String.valueOf(args.getInt("totalAmount")));
        databaseHelper.insertShopDetails(context, values);
        purchaseListener.onResult(true, args.getString("itemId"), args.getInt("totalAmount"), args.getString("cardType"));
        if (AppUtils.isNetworkConnected(context)) {
            List<PurchaseItem> pending = databaseHelper.getShopDetails(context);
            sendPurchase(pending.get(pending.size() - 1));
        } else {
            dismiss();
        }
    }

    private void sendPurchase(final PurchaseItem purchase) {
        Request<String> request = new StringRequest(1, ApiUrls.PURCHASE_ITEM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handlePurchaseResponse(response, purchase);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("item_id", purchase.getItemId());
                params.put("item_qty", purchase.getItemQty());
                params.put("totla_amount", purchase.getTotalAmount());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", appPrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(context));
                headers.put("master_coin", String.valueOf(appPrefs.getInt("coinsLeft")));
                return headers;
            }
        };
        request.setTag("purchaseItem");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    private void handlePurchaseResponse(String response, PurchaseItem purchase) {
        try {
            JSONObject root = new JSONObject(response);
            String status = root.getString("status");
            String message = root.getString("message");
            if (status.equals("200") && message.equals("Successfully Purchased")) {
                databaseHelper.deleteShopDetails(context, purchase.getId());
            } else if (status.equals("401") && message.equals("Authorization Token is Invalid")) {
                new UnauthorizedTokenDialog().show(getParentFragmentManager(), UnauthorizedTokenDialog.class.getSimpleName());
            } else {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, response, Toast.LENGTH_SHORT).show();
        }
        dismiss();
    }

    @Override
    public void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }
}
