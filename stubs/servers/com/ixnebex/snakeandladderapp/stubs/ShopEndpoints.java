// Part of the backend stand-in (see BackendStub): the shop. It holds the items on sale as data
// (tests change them), lists those still in stock (shop_item) and sells them (purchase_item):
// a purchase is recorded on the buyer and lowers the remaining quantity of the item it names.
package com.ixnebex.snakeandladderapp.stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopEndpoints {

    /** The items on sale, as shop_item sends them; put back on every reset. */
    public static final List<JSONObject> items = new ArrayList<>();

    static void register(BackendStub backend) {
        backend.onReset(() -> {
            items.clear();
            items.add(item("1", "Red Card", "RC", 500, 50, 100, 100, "2030-12-31"));
            items.add(item("2", "Black Card", "BC", 800, 100, 50, 40, "2030-06-30"));
        });
        backend.reset();
        backend.endpoint("shop_item", call -> {
            JSONArray inStock = new JSONArray();
            for (JSONObject item : items) {
                if (item.getInt("remaining_qty") > 0) {
                    inStock.put(item);
                }
            }
            return BackendStub.reply("200", inStock);
        });
        backend.endpoint("purchase_item", call -> {
            JSONObject item = find(call.param("item_id"));
            if (item != null) {
                item.put("remaining_qty", item.getInt("remaining_qty") - Integer.parseInt(call.param("item_qty")));
            }
            call.user.purchases.add(new LinkedHashMap<>(call.params));
            return BackendStub.reply("200", "Successfully Purchased");
        });
    }

    public static JSONObject find(String id) throws Exception {
        for (JSONObject item : items) {
            if (item.getString("id").equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static JSONObject item(String id, String name, String cardCode, int basePrice, int increment,
                                   int maxQty, int remainingQty, String expiryDate) {
        try {
            return new JSONObject().put("id", id).put("item_name", name).put("base_price", basePrice)
                    .put("is_incremental", increment > 0 ? "1" : "0").put("increment_value", increment)
                    .put("max_qty", maxQty).put("expiry_date", expiryDate).put("status", "1")
                    .put("start_date", "2024-01-01").put("end_date", expiryDate)
                    .put("created_on", "2024-01-01 00:00:00").put("remaining_qty", remainingQty)
                    .put("card_code", cardCode);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
