// Part of the backend stand-in (see BackendStub): invite and earn. It keeps how many friends joined
// on each user's invitation; the app has no way to create referrals, so tests and runs set the
// count through setReferralCount. referral_count answers the count; referral_scratch records a
// scratch card, which uses up ten referrals, and answers the count left.
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.stubs.BackendStub.User;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReferralEndpoints {
    /** Referrals one scratch card uses up. */
    private static final int PER_SCRATCH = 10;
    private static final Map<User, Integer> counts = new HashMap<>();
    private static final Map<User, Integer> scratches = new HashMap<>();

    public static synchronized void setReferralCount(User user, int count) {
        counts.put(user, count);
    }

    public static synchronized int referralCount(User user) {
        return counts.getOrDefault(user, 0);
    }

    /** The scratch cards the user has reported. */
    public static synchronized int scratches(User user) {
        return scratches.getOrDefault(user, 0);
    }

    static void register(BackendStub backend) {
        backend.onReset(() -> {
            synchronized (ReferralEndpoints.class) {
                counts.clear();
                scratches.clear();
            }
        });
        backend.endpoint("referral_count", call -> count(call.user));
        backend.endpoint("referral_scratch", call -> {
            synchronized (ReferralEndpoints.class) {
                if (referralCount(call.user) < PER_SCRATCH) {
                    return BackendStub.reply("400", "Not Enough Referrals");
                }
                counts.put(call.user, referralCount(call.user) - PER_SCRATCH);
                scratches.put(call.user, scratches(call.user) + 1);
            }
            return count(call.user);
        });
    }

    private static String count(User user) throws Exception {
        return BackendStub.reply("200", new JSONObject().put("referral_count", String.valueOf(referralCount(user))));
    }
}
