/*
 * Asks the player to confirm a card purchase described by the fragment's arguments, which must be
 * set before it is shown. onAttach takes both listeners from a ShopActivity host, onCreate opens
 * the database with the application context, and onClick does the work: a click sound, the
 * navigation toggle, then on yes the local row, the host's result and, when a network is up, the
 * send. The row is written before anything goes to the server, so an offline or failed send leaves
 * the purchase stored.
 */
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

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.ResponseCallback;
import com.ixnebex.snakeandladderapp.model.PurchaseItem;
import com.ixnebex.snakeandladderapp.ui.ShopActivity;

import java.util.List;

/**
 * Confirms a shop purchase (arguments itemId, purchaseQuantity, priceValue, totalAmount, cardType).
 * Yes stores it in table_shop_details, tells the host (onResult) and, online, has the shop send it
 * (ShopActivity.purchaseItem): a confirmed purchase's row is removed, else it stays pending and the
 * shop or the home screen sends it again.
 */
public class BuyCardsDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * The application context, taken in onCreate, so the database helper and the sound manager are
     * not tied to the activity's lifetime.
     */
    private Context context;
    private DatabaseHelper databaseHelper;
    /**
     * Both listeners stay null unless the host is a ShopActivity; the yes branch calls
     * purchaseListener and casts getActivity() to ShopActivity, so that branch needs that host.
     */
    private ResponseCallback purchaseListener;
    private BooleanCallback navigationListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // One host object fills both listener roles, so both casts are to the same activity.
        if (context instanceof ShopActivity) {
            purchaseListener = (ResponseCallback) context;
            navigationListener = (BooleanCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is non-null here because onCreate runs after onAttach.
        context = getActivity().getApplicationContext();
        databaseHelper = new DatabaseHelper(context);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Alpha 100 of 255 gives a translucent white backdrop behind the panel.
        Drawable d = new ColorDrawable(getResources().getColor(android.R.color.white));
        d.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(d);
        View rootView = inflater.inflate(R.layout.buy_cards_dialog_fragment, container);
        TextView messageText = rootView.findViewById(R.id.tv_buy_cards_message);
        // With purchaseQuantity 3 and totalAmount 150 the text reads "Buy 3 " plus the cardType
        // string, a line break, then "for 150 coins?".
        messageText.setText("Buy " + getArguments().getInt("purchaseQuantity") + " "
                + getArguments().getString("cardType") + "\nfor " + getArguments().getInt("totalAmount") + " coins?");
        rootView.findViewById(R.id.img_view_buy_yes).setOnClickListener(this);
        rootView.findViewById(R.id.img_view_buy_no).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The sound and the toggle below run for both buttons, before the answer is checked.
        EffectSoundManager.getInstance(context).playSound("buttonClickSound");
        if (navigationListener != null) {
            navigationListener.onToggle(true);
        }
        if (v.getId() == R.id.img_view_buy_yes) {
            Bundle args = getArguments();
            ContentValues values = new ContentValues();
            // Keys are table_shop_details column names; both numbers are stored as their text, for
            // example 150 becomes "150".
            values.put("col_item_id", args.getString("itemId"));
            values.put("col_purchase_quantity", String.valueOf(args.getInt("purchaseQuantity")));
            values.put("col_cardType", args.getString("cardType"));
            values.put("col_total_amount", String.valueOf(args.getInt("totalAmount")));
            // Stored before the host is told or anything is sent, so the purchase is kept even
            // when the device is offline.
            databaseHelper.insertShopDetails(context, values);
            // The host hears of the purchase at once, before any server reply.
            purchaseListener.onResult(true, args.getString("itemId"), args.getInt("totalAmount"), args.getString("cardType"));
            if (AppUtils.isNetworkConnected(context)) {
                // Takes the last pending row as the one just inserted, which relies on
                // getShopDetails listing rows in insertion order.
                List<PurchaseItem> pending = databaseHelper.getShopDetails(context);
                ((ShopActivity) getActivity()).purchaseItem(pending.get(pending.size() - 1));
            }
        }
        // Reached for both yes and no, so either answer closes the dialog.
        dismiss();
    }
}
