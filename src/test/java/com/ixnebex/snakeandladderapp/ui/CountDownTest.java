/*
 * Checks CountDown opened with an invited user id. The display counts down from 3 in fake time,
 * and once it is done the invited id is stored as the other player's nickname with the role
 * MESSAGE_REQUESTOR and saved as a recent friend. GameUIOnlineActivity is then started and the
 * countdown screen finishes.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.GameUIOnlineActivity;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CountDownTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    @Test
    public void countsDownThenStartsTheMatchAgainstTheInvitedUserAndKeepsThemAsAFriend() {
        Application app = RuntimeEnvironment.getApplication();
        Intent invited = new Intent(app, CountDown.class).putExtra("invitedUserId", "kiran5");
        CountDown screen = Robolectric.buildActivity(CountDown.class, invited).setup().get();
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_count_down)).getText().toString());
        // idleFor advances Robolectric's fake clock, so the 1500 ms pass at once, and by then the
        // display has moved from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_count_down)).getText().toString());
        // Another 2000 ms, 3500 ms in all, lets the count end and the match start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));

        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals("kiran5", prefs.getString("otherPlayerNickName"));
        assertEquals("MESSAGE_REQUESTOR", prefs.getString("userRole"));
        assertEquals("kiran5", new DatabaseHelper(app).getFriendsByUserId(app, "kiran5").get(0).getUserId());
        assertEquals(GameUIOnlineActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
