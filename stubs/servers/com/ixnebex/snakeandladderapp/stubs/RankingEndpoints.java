// Part of the backend stand-in (see BackendStub): the rankings. ranking_list ranks the players it
// knows by the coins they last reported through update_earned_coins; ranking_by_username sums a
// player's statistics from the match logs it received from them (match_log).
package com.ixnebex.snakeandladderapp.stubs;

import com.ixnebex.snakeandladderapp.stubs.BackendStub.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers two ranking calls from the users BackendStub keeps, so both reflect what earlier
 * update_earned_coins, match_log and profile_upload calls stored. ranking_list sorts a copy of the
 * users by coins, highest first, and numbers them from 1. ranking_by_username counts a player's
 * logged matches and wins and totals each statistic over the same logs through sum.
 */
public class RankingEndpoints {

    static void register(BackendStub backend) {
        backend.endpoint("ranking_list", call -> {
            List<User> players = new ArrayList<>(backend.users());
            // List.sort is stable, so equal coins keep signup order: coins 500, 900, 500 give the
            // 900 player rank 1, then the two 500 players in signup order.
            players.sort((a, b) -> Integer.compare(b.coins, a.coins));
            JSONArray ranking = new JSONArray();
            for (User player : players) {
                // The rank is the array's length before this put plus one, so ranks run 1, 2, 3
                // and tied players never share one.
                ranking.put(new JSONObject().put("rank", String.valueOf(ranking.length() + 1))
                        .put("user_name", player.userName).put("coins", String.valueOf(player.coins))
                        .put("has_profile_pic", player.profilePic.isEmpty() ? "f" : "t")
                        .put("profile_pic", player.profilePic));
            }
            return BackendStub.reply("200", ranking);
        });
        backend.endpoint("ranking_by_username", call -> {
            User player = backend.user(call.param("user_name"));
            if (player == null) {
                return BackendStub.reply("400", new JSONObject().put("user_name", "User Not Found"));
            }
            int won = 0;
            for (Map<String, String> log : player.matchLogs) {
                // Only the value "1" counts as a win.
                if ("1".equals(log.get("l_match_status"))) {
                    won++;
                }
            }
            return BackendStub.reply("200", new JSONObject()
                    .put("total_matches", String.valueOf(player.matchLogs.size()))
                    .put("matched_won", String.valueOf(won))
                    .put("coin_earned", sum(player, "l_coin_won"))
                    .put("anti_poison_used", sum(player, "l_anti_poison_used"))
                    .put("snake_bits", sum(player, "l_snake_bits"))
                    .put("ladder_climb", sum(player, "l_ladder_climbed"))
                    .put("you_killed_oppo", sum(player, "l_you_killed_oppo"))
                    .put("oppo_killed_you", sum(player, "l_oppo_killed_you"))
                    .put("total_score", sum(player, "l_score")));
        });
    }

    /** One statistic over all of the player's match logs. */
    private static String sum(User player, String key) {
        long total = 0;
        for (Map<String, String> log : player.matchLogs) {
            // A log missing the key makes parseLong throw, and BackendStub.serve then answers 500.
            total += Long.parseLong(log.get(key));
        }
        return String.valueOf(total);
    }
}
