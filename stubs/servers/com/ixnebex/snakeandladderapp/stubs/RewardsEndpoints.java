// Part of the backend stand-in (see BackendStub): the rewards' coupons. It holds an offer and a
// stock of coupon codes for each offer type ("mini red", "mini black", "royal red", "royal black");
// offers hands the next unused code of the asked type to the caller and records the claim.
package com.ixnebex.snakeandladderapp.stubs;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RewardsEndpoints {

    /** Per offer type: the offer's text and value, and the codes not handed out yet. */
    private static final Map<String, String[]> offers = new HashMap<>();
    private static final Map<String, Deque<String>> coupons = new HashMap<>();
    /** The claims granted, oldest first: the request's params plus the coupon code. */
    public static final List<Map<String, String>> claims = new ArrayList<>();

    static void register(BackendStub backend) {
        backend.onReset(() -> {
            claims.clear();
            offer("mini red", "10% off at the game store", "10", "MR");
            offer("mini black", "15% off at the game store", "15", "MB");
            offer("royal red", "25% off at the game store", "25", "RR");
            offer("royal black", "30% off at the game store", "30", "RB");
        });
        backend.reset();
        backend.endpoint("offers", call -> {
            String type = call.param("offer_type");
            Deque<String> left = coupons.get(type);
            if (left == null || left.isEmpty()) {
                return BackendStub.reply("400", "No Offer Available");
            }
            Map<String, String> claim = new LinkedHashMap<>(call.params);
            claim.put("coupen_code", left.pop());
            claims.add(claim);
            return BackendStub.reply("200", new JSONObject().put("id", String.valueOf(claims.size()))
                    .put("coupen_code", claim.get("coupen_code")).put("offer_text", offers.get(type)[0])
                    .put("offer_valid_to", "2030-12-31").put("offer_value", offers.get(type)[1]));
        });
    }

    private static void offer(String type, String text, String value, String prefix) {
        offers.put(type, new String[] {text, value});
        Deque<String> codes = new ArrayDeque<>();
        for (int i = 1; i <= 3; i++) {
            codes.add(prefix + "-SNL-" + (1000 + i));
        }
        coupons.put(type, codes);
    }
}
