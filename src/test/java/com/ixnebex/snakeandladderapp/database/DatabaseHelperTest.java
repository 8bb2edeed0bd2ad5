/*
 * Checks DatabaseHelper on Robolectric's application. Ladders and snakes are inserted and read
 * back as start points. A match log is read back field by field and then deleted by its id. A
 * recent friend is updated and deleted by user id. JUnit makes a new test instance for each test,
 * so every test gets its own helper bound to the same application context.
 */
package com.ixnebex.snakeandladderapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;

import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.model.Player;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DatabaseHelper as the app uses it: through MyContentProvider, registered by the manifest. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * Builds ContentValues from alternating column names and values, so row("a", "1", "b", "2")
     * puts a=1 and b=2. Every value is stored as a String, and an odd number of arguments throws
     * ArrayIndexOutOfBoundsException when it reads the value after the last key.
     */
    private static ContentValues row(String... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return values;
    }

    @Test
    public void laddersAndSnakesComeBackByStartPoint() {
        db.insertLadder(context, row("col_start_point", "7", "col_end_point", "13"));
        db.insertLadder(context, row("col_start_point", "20", "col_end_point", "80"));
        db.insertSnake(context, row("col_start_point", "42", "col_end_point", "2"));

        // The start points were stored as the strings "7", "20" and "42", but they are compared
        // against Integer lists, so the getters return numbers. The end points are not part of
        // this read.
        assertEquals(Arrays.asList(7, 20), db.getLadderStartPoints(context));
        assertEquals(Arrays.asList(42), db.getSnakeStartPoints(context));
    }

    @Test
    public void matchDetailsAreReadBackThenDeleted() {
        db.insertMatchDetails(context, row("col_match_duration", "61000", "col_turns_played", "12",
                "col_coins_won", "300", "col_snake_bites", "2", "col_black_cards", "1",
                "col_match_type", "1", "col_match_status", "won", "col_match_score", "95",
                "col_opponent_name", "Computer"));

        // Every column went in as a string, and every getter is compared against a string, for
        // example a duration of "61000" and a score of "95".
        List<MatchLog> logs = db.getMatchDetails(context);
        assertEquals(1, logs.size());
        MatchLog log = logs.get(0);
        assertEquals("61000", log.getMatchDuration());
        assertEquals("12", log.getTurnsPlayed());
        assertEquals("300", log.getCoinsWon());
        assertEquals("2", log.getSnakeBites());
        assertEquals("1", log.getBlackCards());
        assertEquals("won", log.getMatchStatus());
        assertEquals("95", log.getScore());
        assertEquals("Computer", log.getOppoName());

        // The id comes from the row just read, and after this delete the helper returns an empty
        // list.
        db.deleteMatchDetails(context, log.getId());
        assertTrue(db.getMatchDetails(context).isEmpty());
    }

    @Test
    public void recentFriendIsUpdatedAndDeletedByUserId() {
        // The friend is inserted through the content resolver itself rather than through the
        // helper, with an empty picture URL that the update then replaces.
        context.getContentResolver().insert(RecentFriendsUri.recentFriendsUri,
                row("user_name", "ravi", "user_id", "ravi01", "profile_pic_url", ""));

        db.updateFriend(context, row("user_name", "Ravi Kumar", "profile_pic_url", "ravi.png"), "ravi01");
        Player friend = db.getFriendsByUserId(context, "ravi01").get(0);
        assertEquals("Ravi Kumar", friend.getName());
        assertEquals("ravi.png", friend.getProfilePic());

        // deleteFriend returns the number of rows it removed: 0 for a user id with no row and 1
        // for the friend inserted above.
        assertEquals(0, db.deleteFriend(context, "nobody"));
        assertEquals(1, db.deleteFriend(context, "ravi01"));
        assertTrue(db.getRecentFriends(context).isEmpty());
    }
}
