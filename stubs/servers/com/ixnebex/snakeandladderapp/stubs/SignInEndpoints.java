// Part of the backend stand-in (see BackendStub): social sign-in. check_user_exist tells whether a
// user name is registered; for a registered one it answers the user's token and the coins the
// server keeps for them, so the app signs them in (an unknown one goes on to new_user).
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.stubs.BackendStub.User;

import org.json.JSONObject;

public class SignInEndpoints {

    static void register(BackendStub backend) {
        backend.openEndpoint("check_user_exist", call -> {
            User user = backend.user(call.param("user_name"));
            if (user == null) {
                return BackendStub.reply("400", "User Does Not Exist");
            }
            return new JSONObject().put("status", "200").put("message", "sussess")
                    .put("authorization_token", user.token).put("coins", user.coins).toString();
        });
    }
}
