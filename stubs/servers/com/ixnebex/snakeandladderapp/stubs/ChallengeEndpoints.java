// Part of the backend stand-in (see BackendStub): the challenge's opponent. It holds a list of bot
// players; bot_user hands them out in turn, and answers 400 "No Bot Available" while the list is
// empty (tests set the list through setBots).
package com.ixnebex.snakeandladderapp.stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class ChallengeEndpoints {
    private static final List<String> bots = new ArrayList<>();
    private static int next;

    public static synchronized void setBots(String... names) {
        bots.clear();
        bots.addAll(Arrays.asList(names));
        next = 0;
    }

    static void register(BackendStub backend) {
        backend.onReset(() -> setBots("Rocky", "Meera", "Kabir", "Zoya"));
        backend.endpoint("bot_user", call -> {
            synchronized (ChallengeEndpoints.class) {
                if (bots.isEmpty()) {
                    return BackendStub.reply("400", "No Bot Available");
                }
                String bot = bots.get(next++ % bots.size());
                return BackendStub.reply("200", new JSONObject().put("user_name", bot));
            }
        });
    }
}
