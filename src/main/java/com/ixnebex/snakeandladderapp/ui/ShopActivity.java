/*
 * Runs the card shop. At start it shows a loading overlay and sends every purchase stored in the
 * local database to the server; the list of shop items is requested only after all of those
 * succeed, or straight away when none are stored. Items are shown one at a time through left and
 * right arrows, each with a price computed from its fields. Buying opens a confirmation dialog,
 * and onResult, when called with completed true, takes the coins and adds a card in the
 * preferences. Requests go through a Volley queue owned by this activity and stopped in onDestroy.
 * navigatingAway, which onToggle can also set, tells onStop whether to keep the music playing.
 */
package com.ixnebex.snakeandladderapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.BuyCardsDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.dialogs.UnauthorizedTokenDialog;
import com.ixnebex.snakeandladderapp.listener.ResponseCallback;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.ixnebex.snakeandladderapp.model.ShopItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopActivity extends AppCompatActivity implements View.OnClickListener,
        ResponseCallback, BooleanCallback {

    private Context context;
    private AppPreferences gamePrefs;
    private DatabaseHelper purchaseDb;
    private SoundManager musicPlayer;
    private EffectSoundManager soundEffects;
    private RequestQueue requestQueue;

    private ImageView backButton, leftArrow, rightArrow, cardIcon, loadingSpinner;
    private TextView buyButton, userCoinsText, quantityText, expiresText, coinsText;
    private LinearLayout loadingLayout;

    /**
     * Null until the first shop response is parsed; it becomes an empty list for an empty or "[]"
     * body and is left as it was when the server reports a non-200 status.
     */
    private List<ShopItem> items;

    /**
     * Index into items of the item on screen; clampItemIndex wraps it after each arrow press.
     */
    private int currentIndex = 0;
    /**
     * Card label of the current item, set by setCardType to "Black Card" or "Red Card"; it is
     * passed to the buy dialog and compared in onResult.
     */
    private String cardType = "";

    /**
     * Price of the item on screen, recomputed by updateItemView; it stays 0 until an item is
     * shown, and the buy handler treats 0 as nothing to buy.
     */
    int totalPrice = 0;
    /**
     * Remaining quantity of the item on screen, as last parsed by updateItemView.
     */
    int remainingQty = 0;
    /**
     * Number of stored purchases whose upload has not yet succeeded; each success lowers it by
     * one, and reaching 0 requests the shop items.
     */
    int pendingCount = 0;

    private boolean navigatingAway;

    /**
     * The order matters: initViews must assign the loading views before showLoading uses them, and
     * processPendingPurchases starts the network chain that later fills the item list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        context = this;
        purchaseDb = new DatabaseHelper(getApplicationContext());
        musicPlayer = SoundManager.getInstance(this);
        soundEffects = EffectSoundManager.getInstance(context);
        requestQueue = Volley.newRequestQueue(this);
        gamePrefs = AppPreferences.getInstance(getApplicationContext());
        enableImmersiveMode();
        applyLegacyFullscreen();
        initViews();
        showLoading();
        processPendingPurchases();
    }

    private void initViews() {
        loadingLayout = findViewById(R.id.ll_loading_screen_shop);
        rightArrow = findViewById(R.id.iv_right_arrow_shop);
        cardIcon = findViewById(R.id.iv_card_type);
        backButton = findViewById(R.id.img_view_shop_back);
        leftArrow = findViewById(R.id.iv_left_arrow_shop);
        expiresText = findViewById(R.id.tv_expires_on);
        quantityText = findViewById(R.id.tv_qty_remainning);
        coinsText = findViewById(R.id.tv_shop_coins);
        buyButton = findViewById(R.id.tv_buy);
        userCoinsText = findViewById(R.id.tv_user_coin_shop);
        loadingSpinner = findViewById(R.id.pb_loading_shop);
        leftArrow.setOnClickListener(this);
        rightArrow.setOnClickListener(this);
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        showCoins();
    }

    private void showCoins() {
        String totalCoins = String.valueOf(gamePrefs.getInt("coinsLeft"));
        userCoinsText.setText(totalCoins);
    }

    private void playButtonSound() {
        if (musicPlayer != null) soundEffects.playSound("buttonClickSound");
    }

    /**
     * Each arrow moves the index one step and then wraps it; for example, with three items, left
     * from index 0 gives -1, which wraps to 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_view_shop_back:
                playButtonSound();
                navigatingAway = true;
                returnToHome();
                break;
            case R.id.iv_left_arrow_shop:
                playButtonSound();
                currentIndex--;
                clampItemIndex();
                updateItemView();
                break;
            case R.id.iv_right_arrow_shop:
                playButtonSound();
                currentIndex++;
                clampItemIndex();
                updateItemView();
                break;
            case R.id.tv_buy:
                playButtonSound();
                // The buy dialog gets quantity 1 and the current totalPrice as both the unit price
                // and the total; if the price is above the stored coin balance, the
                // not-enough-coins dialog opens instead.
                if (items != null && !items.isEmpty()) {
                    String itemId = items.get(currentIndex).getId();
                    int playerCoins = gamePrefs.getInt("coinsLeft");
                    if (totalPrice != 0) {
                        if (totalPrice > playerCoins) {
                            new NotEnoughCoinsDialog().show(getSupportFragmentManager(), NotEnoughCoinsDialog.class.getSimpleName());
                        } else {
                            BuyCardsDialogFragment dialog = new BuyCardsDialogFragment();
                            dialog.show(getSupportFragmentManager(), "Buy Cards");
                            Bundle args = new Bundle();
                            args.putString("itemId", items.get(currentIndex).getId());
                            args.putInt("purchaseQuantity", 1);
                            args.putInt("priceValue", totalPrice);
                            args.putInt("totalAmount", totalPrice);
                            args.putString("cardType", cardType);
                            dialog.setArguments(args);
                        }
                    } else {
                        // A price of 0 disables the buy button instead of opening a dialog.
                        buyButton.setEnabled(false);
                    }
                } else {
                    // With no items loaded, the button is disabled only when the quantity text
                    // reads "0"; any other text returns and leaves it enabled.
                    if (!quantityText.getText().toString().equals("0")) {
                        return;
                    }
                    buyButton.setEnabled(false);
                }
                break;
        }
    }

    /**
     * Fills in the expiry, remaining quantity, price and card icon from the item at currentIndex,
     * parsing the numeric string fields with Integer.valueOf, which throws NumberFormatException
     * on text that is not a number. With no items it shows "-" and zeros, and with exactly one
     * item both arrows are hidden.
     */
    private void updateItemView() {
        if (items != null && items.size() > 0) {
            if (items.size() == 1) {
                leftArrow.setVisibility(View.INVISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
            }
            String expiresDate = items.get(currentIndex).getExpiryDate();
            expiresText.setText(AppUtils.formatDate(expiresDate));
            remainingQty = Integer.valueOf(items.get(currentIndex).getRemainingQty());
            quantityText.setText(String.valueOf(remainingQty));
            int basePrice = Integer.valueOf(items.get(currentIndex).getBasePrice());
            int increment = Integer.valueOf(items.get(currentIndex).getIncrementValue());
            int maxQty = Integer.valueOf(items.get(currentIndex).getMaxQty());
            int remaining = Integer.valueOf(items.get(currentIndex).getRemainingQty());
            // Price grows by the increment for every unit already sold
            totalPrice = basePrice + ((maxQty - remaining) * increment);
            // For example, base 100, increment 10, max 50 and 47 remaining give 100 + 3 * 10 =
            // 130.
            coinsText.setText(String.valueOf(totalPrice));
            setCardType(items.get(currentIndex).getCardCode());
        } else {
            expiresText.setText("-");
            quantityText.setText("0");
            coinsText.setText("0");
        }
    }

    /**
     * Glide plays the snake_loading drawable in the spinner while the overlay covers the shop.
     */
    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingSpinner.setVisibility(View.VISIBLE);
        Glide.with(getApplicationContext()).load(R.drawable.snake_loading).into(loadingSpinner);
        loadingSpinner.animate();
    }

    /**
     * The flag is set so that an onStop which may follow the dialog does not pause the music.
     */
    private void showSessionExpiredDialog() {
        new UnauthorizedTokenDialog().show(getSupportFragmentManager(), UnauthorizedTokenDialog.class.getSimpleName());
        navigatingAway = true;
    }

    /**
     * The system back key is ignored, so the shop is left only through its back button.
     */
    @Override
    public void onBackPressed() {}

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so no queued request is sent once the activity
        // is gone.
        requestQueue.stop();
        Glide.get(this).clearMemory();
        if (context != null) context = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared so that an onStop caused by leaving the app pauses the music.
        navigatingAway = false;
        if (musicPlayer != null) musicPlayer.playMusic("gameMusic");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Music is paused only when the stop did not come from in-app navigation; both caches are
        // cleared either way.
        if (!navigatingAway) {
            if (musicPlayer != null) musicPlayer.pauseMusic("gameMusic");
        }
        AppUtils.clearCache(getApplicationContext());
        Glide.get(this).clearMemory();
    }

    /**
     * finishAffinity closes this activity and those below it in the task that share its affinity,
     * so the new home screen is not stacked above the old ones.
     */
    private void returnToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        navigatingAway = true;
        finishAffinity();
    }

    /**
     * Purchase request with response parsing
     */
    public void purchaseItem(final PurchaseItem entry) {
        // Sends one stored purchase as form parameters, with the auth token, app version and
        // current coin balance as headers. The reply goes to handlePurchaseResponse together with
        // the same entry, so that a success can delete its database row; a network error only
        // hides the loading overlay.
        Request<String> request = new StringRequest(Request.Method.POST,
                ApiUrls.PURCHASE_ITEM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handlePurchaseResponse(response, entry);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("item_id", entry.getItemId());
                params.put("item_qty", entry.getItemQty());
                params.put("totla_amount", entry.getTotalAmount());
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", gamePrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                headers.put("master_coin", String.valueOf(gamePrefs.getInt("coinsLeft")));
                return headers;
            }
        };
        request.setTag("purchaseItem");
        // Timeout of 20 seconds, 0 retries and a backoff multiplier of 0, so each call sends the
        // POST at most once; response caching is also turned off.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 0f));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Success requires status "200" and the exact message "Successfully Purchased". A "401" with
     * the invalid-token message opens the session-expired dialog; other replies are shown raw in a
     * toast. Any missing key that is read raises JSONException, which is caught and only hides the
     * overlay.
     */
    private void handlePurchaseResponse(String responseBody, PurchaseItem item) {
        if (responseBody != null) {
            try {
                JSONObject root = new JSONObject(responseBody);
                if (root.has("status")) {
                    String status = root.getString("status");
                    if (status.equals("200")) {
                        if (root.getString("message").equals("Successfully Purchased")) {
                            onPurchaseSucceeded(item);
                        } else {
                            Toast.makeText(getApplicationContext(), responseBody, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (status.equals("401") && root.getString("message").equals("Authorization Token is Invalid")) {
                            hideLoading();
                            showSessionExpiredDialog();
                        } else {
                            hideLoading();
                            Toast.makeText(getApplicationContext(), responseBody, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (root.has("message")) {
                    hideLoading();
                    Toast.makeText(getApplicationContext(), root.getString("message"), Toast.LENGTH_SHORT).show();
                } else {
                    hideLoading();
                    Toast.makeText(getApplicationContext(), responseBody, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                hideLoading();
            }
        } else {
            hideLoading();
        }
    }

    /**
     * Deletes the uploaded row by the entry's id and counts down; with three stored purchases, the
     * third success brings pendingCount to 0 and loads the shop items.
     */
    private void onPurchaseSucceeded(PurchaseItem item) {
        purchaseDb.deleteShopDetails(getApplicationContext(), item.getId());
        pendingCount--;
        if (pendingCount == 0) {
            fetchShopItems();
        }
    }

    @Override
    public void onResult(boolean completed, String itemId, int amount, String cardTypeLabel) {
        if (completed) {
            for (ShopItem item : items) {
                if (itemId.equals(item.getId())) {
                    item.setRemainingQty(String.valueOf(Integer.valueOf(item.getRemainingQty()).intValue() - 1));
                    int coinsCurrent = gamePrefs.getInt("coinsLeft");
                    showCoins();
                    int newCoins = coinsCurrent - amount;
                    gamePrefs.setInt("coinsLeft", newCoins);
                    userCoinsText.setText(String.valueOf(newCoins));
                    if (cardTypeLabel.equals("Red Card")) {
                        int redCards = gamePrefs.getInt("redCards") + 1;
                        gamePrefs.setInt("redCards", redCards);
                    } else {
                        int blackCards = gamePrefs.getInt("blackCards") + 1;
                        gamePrefs.setInt("blackCards", blackCards);
                    }
                }
            }
            updateItemView();
        }
    }

    // Sends purchases stored offline before loading the shop items
    private void processPendingPurchases() {
        List<PurchaseItem> pendingPurchases = purchaseDb.getShopDetails(getApplicationContext());
        if (pendingPurchases != null && pendingPurchases.size() > 0) {
            // The count is set to the full batch size before any request is queued, so replies
            // that arrive later count down from the total.
            pendingCount = pendingPurchases.size();
            for (PurchaseItem entry : pendingPurchases) {
                purchaseItem(entry);
            }
        } else {
            fetchShopItems();
        }
    }

    /**
     * Hides the overlay and spinner with GONE, so they take no layout space.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        loadingSpinner.setVisibility(View.GONE);
    }

    /**
     * Shop Product method
     */
    private void fetchShopItems() {
        // Asks for the item list with no form parameters and the same three headers as
        // purchaseItem; the 20-second timeout with 0 retries means a failure only hides the
        // overlay.
        Request<String> request = new StringRequest(Request.Method.POST,
                ApiUrls.SHOP_ITEM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleShopItemsResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization_token", gamePrefs.getString("authorizationToken"));
                headers.put("app_version", AppUtils.getVersionName(getApplicationContext()));
                headers.put("master_coin", String.valueOf(gamePrefs.getInt("coinsLeft")));
                return headers;
            }
        };
        request.setTag("rankingList");
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * A body of "[]" or an empty body counts as no items: the list becomes empty and
     * updateItemView shows placeholders. Any other body must be an object whose status "200"
     * carries an array of item objects under "message", with every field read as a string. Non-200
     * statuses and bodies without a status return before updateItemView, so the item fields are
     * left unchanged.
     */
    private void handleShopItemsResponse(String responseBody) {
        try {
            if (!responseBody.equals("[]")) {
                if (!responseBody.isEmpty()) {
                    JSONObject root = new JSONObject(responseBody);
                    if (root.has("status")) {
                        String status = root.getString("status");
                        if (status.equals("200")) {
                            JSONArray arr = root.getJSONArray("message");
                            // A new list is built on each 200 response and replaces any earlier
                            // one.
                            items = new ArrayList<>();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = (JSONObject) arr.get(i);
                                items.add(new ShopItem(obj.getString("id"),
                                        obj.getString("item_name"),
                                        obj.getString("base_price"),
                                        obj.getString("is_incremental"),
                                        obj.getString("increment_value"),
                                        obj.getString("max_qty"),
                                        obj.getString("expiry_date"),
                                        obj.getString("status"),
                                        obj.getString("start_date"),
                                        obj.getString("end_date"),
                                        obj.getString("created_on"),
                                        obj.getString("remaining_qty"),
                                        obj.getString("card_code")));
                            }
                            hideLoading();
                        } else {
                            // Only this exact status and message pair opens the session-expired
                            // dialog; other error statuses just hide the overlay.
                            if (status.equals("401") && root.getString("message").equals("Authorization Token is Invalid")) {
                                hideLoading();
                                showSessionExpiredDialog();
                            } else {
                                hideLoading();
                            }
                            return;
                        }
                    } else {
                        hideLoading();
                        return;
                    }
                } else {
                    hideLoading();
                    items = new ArrayList<>();
                }
            } else {
                hideLoading();
                items = new ArrayList<>();
            }
            updateItemView();
        } catch (JSONException e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Maps card code "BC" or "RC" to its icon and label; any other code keeps the previous icon
     * and cardType.
     */
    private void setCardType(String type) {
        switch (type) {
            case "BC":
                cardIcon.setImageResource(R.drawable.ic_blackcard_reward);
                cardType = "Black Card";
                break;
            case "RC":
                cardIcon.setImageResource(R.drawable.ic_redcard_reward);
                cardType = "Red Card";
                break;
        }
    }

    // Wraps the index around the ends of the item list
    private void clampItemIndex() {
        // With no items the index is pinned to 0; with 4 items, 4 wraps to 0 and -1 wraps to 3.
        if (items == null || items.size() <= 0) {
            currentIndex = 0;
        } else if (currentIndex < 0) {
            currentIndex = items.size() - 1;
        } else if (currentIndex > items.size() - 1) {
            currentIndex = 0;
        }
    }

    /**
     * Lets callers set navigatingAway, which decides whether the next onStop pauses the music.
     */
    @Override
    public void onToggle(boolean navigating) {
        navigatingAway = navigating;
    }

    /**
     * API 12 to 18 hides the navigation and status bars; on 19 and later these flags overwrite the
     * fuller set that enableImmersiveMode applied just before in onCreate.
     */
    public void applyLegacyFullscreen() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * On API 19 and later this hides the bars in sticky immersive mode, and its listener puts the
     * flags back whenever a reported visibility lacks SYSTEM_UI_FLAG_FULLSCREEN.
     */
    public void enableImmersiveMode() {
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decor = getWindow().getDecorView();
            decor.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        decor.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                }
            });
        }
    }

}
