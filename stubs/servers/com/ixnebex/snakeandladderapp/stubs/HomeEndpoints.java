// Part of the backend stand-in (see BackendStub): the endpoints of the start and the home screen:
// guest sign-up, the network check, the app version, coins and card counts, match logs, friends'
// details (purchases are ShopEndpoints'). Each answers in the shape the app reads, from what it was sent.
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.stubs.BackendStub.User;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class HomeEndpoints {

    /** The version the store offers and whether it is forced ("t"/"f"); tests change it. */
    public static String storeVersion;
    public static String forceUpdate;
    /** Whether the network check passes; tests turn it off. */
    public static boolean networkUp;

    static void register(BackendStub backend) {
        backend.onReset(() -> {
            storeVersion = "1.01.00.00.1";
            forceUpdate = "f";
            networkUp = true;
        });
        backend.reset();
        backend.openEndpoint("new_user", call -> {
            User user = backend.addUser(call.param("user_name"));
            if (user == null) {
                return BackendStub.reply("400", new JSONObject().put("user_name", "failed"));
            }
            user.loggedInWith = call.param("logged_in_with");
            user.country = call.param("country_name");
            user.coins = 10000;
            return new JSONObject().put("status", "200").put("message", "sussess")
                    .put("authorization_token", user.token).toString();
        });
        backend.openEndpoint("check_network", call ->
                networkUp ? BackendStub.reply("200", "sussess") : BackendStub.reply("503", "Network Down"));
        backend.endpoint("get_app_version", call -> {
            String packageName = new String(Base64.getMimeDecoder().decode(call.param("package_name")),
                    StandardCharsets.UTF_8);
            if (!packageName.equals("com.ixnebex.snakeandladder")) {
                return BackendStub.reply("400", "Unknown package " + packageName);
            }
            return new JSONObject().put("status", "200").put("message", "Success")
                    .put("version", storeVersion).put("force_update", forceUpdate).toString();
        });
        backend.endpoint("update_earned_coins", call -> {
            call.user.coins = Integer.parseInt(call.headers.get("master_coin"));
            // the scratch card reports only the coins; the card counts come with the rest
            if (call.params.containsKey("red_card_used")) {
                call.user.redCards = Integer.parseInt(call.param("red_card_used"));
                call.user.blackCards = Integer.parseInt(call.param("black_card_used"));
            }
            return BackendStub.reply("200", "sussess");
        });
        backend.endpoint("match_log", call -> {
            for (String key : call.params.keySet()) {
                // every statistic of a match is a whole number; the opponent is a name
                if (!key.equals("l_oppo_name") && !call.param(key).matches("-?\\d+")) {
                    return BackendStub.reply("400", "Invalid " + key);
                }
            }
            call.user.matchLogs.add(new LinkedHashMap<>(call.params));
            return BackendStub.reply("200", "sussess");
        });
        backend.endpoint("player_details", call -> {
            User player = backend.user(call.param("user_name"));
            if (player == null) {
                return BackendStub.reply("400", new JSONObject().put("user_name", "failed"));
            }
            return BackendStub.reply("200", new JSONObject().put("user_name", player.userName)
                    .put("first_name", player.firstName).put("last_name", player.lastName)
                    .put("profile_pic", player.profilePic));
        });
    }
}
