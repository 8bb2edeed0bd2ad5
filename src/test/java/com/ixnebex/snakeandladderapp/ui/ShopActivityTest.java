/*
 * Tests the shop screen against the items ShopEndpoints serves and the local table of pending
 * purchases. open waits for the loading overlay to close, and shown runs frames before looking up
 * a dialog by tag. The shown price follows base + (total - remaining) x step. The tests cover
 * browsing both items, a purchase started from Home, a price above the user's coins, a stored
 * purchase that is sent again on open and then deleted, and an expired token that keeps it stored
 * and shows UnauthorizedTokenDialog.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.BuyCardsDialogFragment;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.dialogs.UnauthorizedTokenDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ShopEndpoints;

import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences prefs;
    private DatabaseHelper db;
    private BackendStub.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        db = new DatabaseHelper(app);
        // 4200 coins covers the 500-coin red card but not a purchase above the balance.
        user = AppEnvironment.signIn(env.backend.addUser("ravi01"), 4200);
    }

    /** Opens the shop and waits until the loading overlay is gone. */
    private ShopActivity open(Intent intent) {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        Loopers.idleMainLooperUntil(
                () -> shop.findViewById(R.id.ll_loading_screen_shop).getVisibility() == View.GONE, 10_000);
        return shop;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Running frames first lets pending fragment transactions commit; it returns null when no
     * dialog has that tag.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        Loopers.idleFrames();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void itemsAreListedAndBrowsed() {
        // A null intent opens the shop directly rather than from Home.
        ShopActivity shop = open(null);
        // red card: 500 + (100 - 100) x 50
        assertEquals("500", text(shop, R.id.tv_shop_coins));
        assertEquals("100", text(shop, R.id.tv_qty_remainning));
        assertEquals("31 Dec 2030", text(shop, R.id.tv_expires_on));
        assertEquals("4200", text(shop, R.id.tv_user_coin_shop));
        assertEquals(R.drawable.ic_redcard_reward,
                shadowOf(((android.widget.ImageView) shop.findViewById(R.id.iv_card_type)).getDrawable())
                        .getCreatedFromResId());

        // The right arrow moves to the second item and wraps back to the first; the left arrow
        // goes the other way.
        shop.findViewById(R.id.iv_right_arrow_shop).performClick();
        // black card: 800 + (50 - 40) x 100
        assertEquals("1800", text(shop, R.id.tv_shop_coins));
        assertEquals("40", text(shop, R.id.tv_qty_remainning));
        assertEquals("30 Jun 2030", text(shop, R.id.tv_expires_on));
        assertEquals(R.drawable.ic_blackcard_reward,
                shadowOf(((android.widget.ImageView) shop.findViewById(R.id.iv_card_type)).getDrawable())
                        .getCreatedFromResId());
        shop.findViewById(R.id.iv_right_arrow_shop).performClick();
        assertEquals("500", text(shop, R.id.tv_shop_coins));
        shop.findViewById(R.id.iv_left_arrow_shop).performClick();
        assertEquals("1800", text(shop, R.id.tv_shop_coins));

        // The back icon starts Home.
        shop.findViewById(R.id.img_view_shop_back).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRedCardBoughtFromHomeReachesTheCardsAndTheServer() {
        // Three red cards before buying, so one purchase should make four.
        prefs.setInt("redCards", 3);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.iv_shop).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        ShopActivity shop = open(shadowOf(home).getNextStartedActivity());

        shop.findViewById(R.id.tv_buy).performClick();
        DialogFragment dialog = shown(shop, "Buy Cards");
        assertEquals("Buy 1 Red Card\nfor 500 coins?",
                ((TextView) dialog.requireView().findViewById(R.id.tv_buy_cards_message)).getText().toString());
        dialog.requireView().findViewById(R.id.img_view_buy_yes).performClick();
        // Waits until the backend holds the purchase and the local pending table is empty again,
        // which shows the row is removed once the server confirms.
        Loopers.idleMainLooperUntil(() -> !user.purchases.isEmpty() && db.getShopDetails(app).isEmpty(), 10_000);

        // 4200 - 500 = 3700 coins and 3 + 1 = 4 red cards.
        assertEquals(3700, prefs.getInt("coinsLeft"));
        assertEquals(4, prefs.getInt("redCards"));
        assertEquals("3700", text(shop, R.id.tv_user_coin_shop));
        assertEquals("99", text(shop, R.id.tv_qty_remainning));
        // With 99 remaining the price is 500 + (100 - 99) x 50 = 550.
        assertEquals("550", text(shop, R.id.tv_shop_coins));
        Map<String, String> purchase = user.purchases.get(0);
        assertEquals("1", purchase.get("item_id"));
        assertEquals("1", purchase.get("item_qty"));
        // The key is spelled totla_amount, as the request sends it.
        assertEquals("500", purchase.get("totla_amount"));
        // The request also carries the balance after the purchase in the master_coin header.
        assertEquals("3700", env.backend.calls("purchase_item").get(0).headers.get("master_coin"));
        assertEquals(99, ShopEndpoints.items.get(0).optInt("remaining_qty"));
        assertNull(shown(shop, "Buy Cards"));
    }

    @Test
    public void aPriceAboveTheCoinsShowsNotEnoughCoins() {
        // 499 is one coin below the 500 price, so buying must be refused.
        prefs.setInt("coinsLeft", 499);
        ShopActivity shop = open(null);
        shop.findViewById(R.id.tv_buy).performClick();

        DialogFragment dialog = shown(shop, NotEnoughCoinsDialog.class.getSimpleName());
        assertNotNull(dialog);
        assertNull(shown(shop, "Buy Cards"));
        dialog.requireView().findViewById(R.id.img_view_ok).performClick();
        assertNull(shown(shop, NotEnoughCoinsDialog.class.getSimpleName()));
        assertEquals(499, prefs.getInt("coinsLeft"));
        // A refused purchase sends nothing to the backend.
        assertTrue(env.backend.calls("purchase_item").isEmpty());
    }

    /**
     * Stores one unsent purchase of a single black card, item 2, at its listed 1800.
     */
    private void storePendingPurchase() {
        ContentValues row = new ContentValues();
        row.put("col_item_id", "2");
        row.put("col_purchase_quantity", "1");
        row.put("col_cardType", "Black Card");
        row.put("col_total_amount", "1800");
        db.insertShopDetails(app, row);
    }

    @Test
    public void aPendingPurchaseIsSentAgainThenDeleted() {
        storePendingPurchase();
        ShopActivity shop = open(null);

        // Opening the shop sent the stored purchase and then deleted its row.
        assertTrue(db.getShopDetails(app).isEmpty());
        assertEquals("1800", user.purchases.get(0).get("totla_amount"));
        // the items are fetched once the purchase is confirmed, so they show it
        shop.findViewById(R.id.iv_right_arrow_shop).performClick();
        // The black card's remaining count drops from 40 to 39 after the purchase.
        assertEquals("39", text(shop, R.id.tv_qty_remainning));
    }

    @Test
    public void anInvalidTokenKeepsThePurchasePendingAndEndsTheSession() {
        storePendingPurchase();
        // The backend rejects this token, so the first request fails as unauthorized.
        prefs.setString("authorizationToken", "expired");
        ShopActivity shop = open(null);

        assertNotNull(shown(shop, UnauthorizedTokenDialog.class.getSimpleName()));
        // The stored purchase stays for a later retry, and the item list is never requested.
        assertEquals(1, db.getShopDetails(app).size());
        assertTrue(env.backend.calls("shop_item").isEmpty());
    }
}
