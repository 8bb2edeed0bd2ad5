/*
 * Drives the rankings and player statistics screens under Robolectric against the backend held by
 * the AppEnvironment rule. Setup registers two users and signs in ravi01. twoPlayersReportFromHome
 * writes two match rows to the local database, opens Home as meera, waits for her match logs to
 * arrive, then opens Home as ravi01, so both coin totals are on the backend before a ranking is
 * read. The tests then check the ranking order and the highlighted row, opening a player's
 * statistics with a tap, the server's message for an unknown player, and the back button.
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

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.adapter.AchievementAdapter;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.model.Achievement;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RankingActivityTest {
    /**
     * Supplies env.backend, which the tests use to add users and to inspect the requests each
     * endpoint received.
     */
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private BackendStub.User me;
    private BackendStub.User rival;

    /**
     * Signing ravi01 in here means tests that never call twoPlayersReportFromHome, such as the
     * unknown-player and back tests, still run as a signed-in user with 12000 coins.
     */
    @Before
    public void twoPlayers() {
        app = RuntimeEnvironment.getApplication();
        me = env.backend.addUser("ravi01");
        rival = env.backend.addUser("meera");
        AppEnvironment.signIn(me, 12000);
    }

    /** Both players play on this device in turn; each one's Home reports their coins and match logs. */
    private HomeActivity twoPlayersReportFromHome() {
        // Both rows are written before any Home opens, and the wait below shows the first report,
        // meera's, uploads them.
        DatabaseHelper db = new DatabaseHelper(app);
        db.insertMatchDetails(app, match("300", "1", "2", "3", "1", "0", "40", "1"));
        db.insertMatchDetails(app, match("150", "0", "4", "1", "0", "2", "25", "0"));
        reportFromHome(rival, 25000);
        // Blocks until meera's two logs have reached the backend, so they are credited to her
        // before the sign-in switches to ravi01.
        Loopers.idleMainLooperUntil(() -> rival.matchLogs.size() == 2, 10_000);
        // ravi01 reports last, so he stays signed in and his Home is the one returned for
        // clicking.
        return reportFromHome(me, 12000);
    }

    /**
     * Builds one local match row; all values are strings, and duration, turns, cards, match type
     * and opponent are fixed. A status of "1" counts as a win: with statuses "1" and "0", the
     * statistics test expects Matches Won=1.
     */
    private static ContentValues match(String coins, String antiPoison, String snakeBites, String ladders,
                                       String youKilled, String oppKilled, String score, String status) {
        ContentValues match = new ContentValues();
        match.put("col_match_duration", "61000");
        match.put("col_turns_played", "20");
        match.put("col_coins_won", coins);
        match.put("col_antipoision_used", antiPoison);
        match.put("col_snake_bites", snakeBites);
        match.put("col_ladder_climbed", ladders);
        match.put("col_you_killed_opponent", youKilled);
        match.put("col_opponent_killed_you", oppKilled);
        match.put("col_black_cards", "0");
        match.put("col_red_cards", "0");
        match.put("col_match_type", "1");
        match.put("col_match_status", status);
        match.put("col_match_score", score);
        match.put("col_opponent_name", "Computer");
        return match;
    }

    /**
     * Signs the player in, starts Home, and returns only once the backend holds exactly the given
     * coin balance, which shows Home sent it.
     */
    private HomeActivity reportFromHome(BackendStub.User player, int coins) {
        AppEnvironment.signIn(player, coins);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Loopers.idleMainLooperUntil(() -> player.coins == coins, 10_000);
        return home;
    }

    /**
     * Waits for the adapter to be set and then runs frames so rows are laid out; getChildAt
     * returns rows only after layout. It fails unless the adapter holds exactly rows items.
     */
    private static RecyclerView loadedList(android.app.Activity activity, int id, int rows) {
        RecyclerView list = activity.findViewById(id);
        Loopers.idleMainLooperUntil(() -> list.getAdapter() != null, 10_000);
        Loopers.idleFrames();
        assertEquals(rows, list.getAdapter().getItemCount());
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Starts the ranking screen with a default intent and no extras, unlike the test that follows
     * Home's intent.
     */
    private RankingActivity openRankings() {
        return Robolectric.buildActivity(RankingActivity.class).setup().get();
    }

    @Test
    public void homeOpensTheRankingInCoinOrderWithTheUserHighlighted() {
        HomeActivity home = twoPlayersReportFromHome();
        // The ranking icon makes Home start the next screen and finish itself. That intent is then
        // used to build RankingActivity, so any extras Home adds reach it.
        home.findViewById(R.id.iv_rankings).performClick();
        Loopers.idleMainLooperUntil(() -> shadowOf(home).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(home.isFinishing());
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, next).setup().get();

        RecyclerView list = loadedList(ranking, R.id.rv_ranking, 2);
        View first = list.getChildAt(0);
        View second = list.getChildAt(1);
        // Rows are in descending coin order: meera with 25000 is ranked 1 and ravi01 with 12000 is
        // ranked 2.
        assertEquals("1", text(first, R.id.tv_ranking_no));
        assertEquals("meera", text(first, R.id.tv_player_name));
        assertEquals("25000", text(first, R.id.tv_value));
        assertEquals("2", text(second, R.id.tv_ranking_no));
        assertEquals("ravi01", text(second, R.id.tv_player_name));
        assertEquals("12000", text(second, R.id.tv_value));
        // Only the signed-in user's row gets a background; the other row has none.
        assertNull(first.findViewById(R.id.ll_background).getBackground());
        assertNotNull(second.findViewById(R.id.ll_background).getBackground());
        // a change binds the user's row to a new holder (the change animation's), highlighted too
        list.getAdapter().notifyItemChanged(1);
        // Runs the frames in which the changed item is rebound.
        Loopers.idleFrames();
        assertNotNull(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_background).getBackground());
        // The ranking request is sent as ravi01, the user signed in when the screen opened.
        assertEquals(me, env.backend.calls("ranking_list").get(0).user);
    }

    @Test
    public void aTapOpensThatPlayersStatistics() {
        twoPlayersReportFromHome();
        RankingActivity ranking = openRankings();
        RecyclerView list = loadedList(ranking, R.id.rv_ranking, 2);
        // The first row is meera's, so the toast and the statistics request both name her.
        list.getChildAt(0).findViewById(R.id.rl_item_view).performClick();
        assertEquals("meera", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(ranking).getNextStartedActivity();
        assertEquals(AchivementsProfileActivity.class.getName(), next.getComponent().getClassName());

        AchivementsProfileActivity stats = Robolectric.buildActivity(AchivementsProfileActivity.class, next).setup().get();
        // The statistics list shows nine achievement rows for the tapped player.
        RecyclerView rows = loadedList(stats, R.id.rv_achievements_profile, 9);
        assertEquals("meera", ((TextView) stats.findViewById(R.id.tv_statistics_user_name)).getText().toString());
        assertEquals("meera", env.backend.calls("ranking_by_username").get(0).param("user_name"));
        assertEquals("Coins Won", text(rows.getChildAt(0), R.id.iv_achievement_title));
        assertEquals("450", text(rows.getChildAt(0), R.id.tv_matches_won));
        StringBuilder values = new StringBuilder();
        for (Achievement row : ((AchievementAdapter) rows.getAdapter()).achievements) {
            values.append(row.getTitle()).append('=').append(row.getValue()).append(' ');
        }
        // The totals are sums over the two rows in twoPlayersReportFromHome: coins 300+150=450,
        // score 40+25=65, ladders 3+1=4, snake bites 2+4=6, you killed 1+0=1, opponent killed
        // 0+2=2, antipoison 1+0=1, and two matches with one status "1".
        assertEquals("Coins Won=450 Total Matches=2 Matches Won=1 Total Score=65 You Killed Opponent=1 "
                + "Opponent Killed You=2 Ladder Climb=4 Snake Bites=6 AntiPoison Used=1 ", values.toString());
    }

    @Test
    public void anUnknownPlayersStatisticsShowTheServersMessage() {
        // ghost is never added to the backend, so the statistics lookup fails.
        Intent intent = new Intent(app, AchivementsProfileActivity.class)
                .putExtra("userName", "ghost").putExtra("profilePic", "");
        AchivementsProfileActivity stats = Robolectric.buildActivity(AchivementsProfileActivity.class, intent).setup().get();
        Loopers.idleMainLooperUntil(() -> ShadowToast.getLatestToast() != null, 10_000);

        // The failure ends with the server's text as a toast, the progress bar hidden, and no
        // adapter attached.
        assertEquals("User Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, stats.findViewById(R.id.pb_loading_achivements_profile).getVisibility());
        assertNull(((RecyclerView) stats.findViewById(R.id.rv_achievements_profile)).getAdapter());
    }

    @Test
    public void backReturnsHome() {
        // The back icon starts Home and finishes the ranking screen.
        RankingActivity ranking = openRankings();
        ranking.findViewById(R.id.img_view_ranking_back).performClick();

        assertEquals(HomeActivity.class.getName(),
                shadowOf(ranking).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ranking.isFinishing());
    }
}
