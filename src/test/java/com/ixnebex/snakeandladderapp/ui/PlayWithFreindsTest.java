/*
 * Robolectric tests for the friends screen PlayWithFreinds. They check the friend list, the search
 * filter, removal, back navigation and both invite paths. Before each test a signed-in user and
 * two friend rows are written through AppPreferences and DatabaseHelper. Helpers run pending
 * looper frames and force a layout so RecyclerView rows exist before a lookup. Sent invites are
 * read back as frames received by env.gameServer. The "isDeviceVerified" preference decides
 * whether an invite is sent or an error dialog appears.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.dialogs.InternetTimeoutDialog;
import com.ixnebex.snakeandladderapp.dialogs.InviteDialog;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayWithFreindsTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    private Application app;
    private AppPreferences prefs;
    private DatabaseHelper db;

    /**
     * Runs before each test, so every test starts with exactly two friends: "ravi01" and "meena7".
     */
    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        db = new DatabaseHelper(app);
        prefs.setString("loginUserName", "asha22");
        for (String userId : new String[] {"ravi01", "meena7"}) {
            ContentValues friend = new ContentValues();
            // Only "ravi01" gets a display name; the listing test expects the empty-named friend's
            // name field to show the id "meena7" instead.
            friend.put("user_name", userId.equals("ravi01") ? "Ravi" : "");
            friend.put("user_id", userId);
            friend.put("profile_pic_url", "");
            db.insertFriend(app, friend);
        }
    }

    /**
     * Idles frames so pending adapter updates run, then measures and lays out within 1000x2000 so
     * the RecyclerView binds view holders. Without the layout, findViewHolderForAdapterPosition
     * returns null and row() would throw. Call it again after every filter or removal to see the
     * new adapter state.
     */
    private static RecyclerView friends(PlayWithFreinds screen) {
        RecyclerView list = screen.findViewById(R.id.rv_recently_played);
        Loopers.idleFrames();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    /**
     * Works only for positions the last layout bound; others give a null holder and a
     * NullPointerException.
     */
    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Idles frames first so a dialog committed by a click is attached before the lookup by tag;
     * returns null when no fragment has that tag.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        Loopers.idleFrames();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void friendsAreListedFilteredAndRemoved() {
        // Enters through the menu so the screen is built from the intent the menu actually starts.
        PlayOnlineOffline menu = Robolectric.buildActivity(PlayOnlineOffline.class).setup().get();
        menu.findViewById(R.id.iv_play_friends).performClick();
        PlayWithFreinds screen = Robolectric.buildActivity(PlayWithFreinds.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        RecyclerView list = friends(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ravi", row(list, 0, R.id.tv_user_name_recently_played).getText().toString());
        assertEquals("meena7", row(list, 1, R.id.tv_user_name_recently_played).getText().toString());

        ((EditText) screen.findViewById(R.id.et_search_user_id)).setText("ME");
        list = friends(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("meena7", row(list, 0, R.id.tv_user_id_recently_played).getText().toString());

        // Removal must also delete the database row, which the next asserts check against
        // getRecentFriends.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_remove_user).performClick();
        assertEquals(0, friends(screen).getAdapter().getItemCount());
        assertEquals(1, db.getRecentFriends(app).size());
        assertEquals("ravi01", db.getRecentFriends(app).get(0).getUserId());
        // a friend removed under a filter stays gone once the filter is cleared
        ((EditText) screen.findViewById(R.id.et_search_user_id)).setText("");
        list = friends(screen);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("ravi01", row(list, 0, R.id.tv_user_id_recently_played).getText().toString());

        // Back is expected to start PlayOnlineOffline explicitly and finish this screen.
        screen.findViewById(R.id.iv_play_with_friends_back).performClick();
        assertEquals(PlayOnlineOffline.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVerifiedDeviceInvitesAFriendAndInvitesATypedUserId() throws Exception {
        // With the device marked verified, tapping a row sends an invite frame instead of showing
        // an error.
        prefs.setInt("isDeviceVerified", 1);
        PlayWithFreinds screen = Robolectric.buildActivity(PlayWithFreinds.class).setup().get();
        TextView select = row(friends(screen), 0, R.id.tv_select_recently_played);
        select.performClick();
        assertEquals("Sent", select.getText().toString());
        // awaitFrames waits up to 10 s until this many frames have arrived; the first frame is the
        // invite for row 0, "ravi01".
        assertEquals(Collections.singletonList("{\"type\":\"invite\",\"userId\":\"ravi01\"}"),
                env.gameServer.awaitFrames(1, 10_000));

        ((EditText) screen.findViewById(R.id.et_search_user_id)).setText("kiran5 ");
        screen.findViewById(R.id.tv_invite_user_id).performClick();
        DialogFragment invite = shown(screen, InviteDialog.class.getSimpleName());
        assertEquals("kiran5", ((TextView) invite.requireView().findViewById(R.id.tv_invite_user_id)).getText().toString());
        invite.requireView().findViewById(R.id.tv_invite_player).performClick();
        Intent countDown = shadowOf(screen).getNextStartedActivity();
        assertEquals(CountDown.class.getName(), countDown.getComponent().getClassName());
        assertEquals("kiran5", countDown.getStringExtra("invitedUserId"));
        // Index 1 is the second frame, the typed-id invite after the row invite.
        assertEquals("{\"type\":\"invite\",\"userId\":\"kiran5\"}", env.gameServer.awaitFrames(2, 10_000).get(1));
    }

    @Test
    public void anInviteTheGameServerDoesNotTakeShowsTheErrorOnTheScreenBehindCountDown() throws Exception {
        prefs.setInt("isDeviceVerified", 1);
        // Binding port 0 picks a free port, and try-with-resources closes it at once, so
        // SOCKET_PORT names a port nothing listens on and the connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.SOCKET_PORT = closed.getLocalPort();
        }
        ActivityController<PlayWithFreinds> controller = Robolectric.buildActivity(PlayWithFreinds.class).setup();
        PlayWithFreinds screen = controller.get();
        screen.findViewById(R.id.tv_invite_user_id).performClick();
        View invite = shown(screen, InviteDialog.class.getSimpleName()).requireView();
        // the connection (which holds the reader's lock) fails only once CountDown is in front
        synchronized (((MyApp) app).getSocketReader()) {
            invite.findViewById(R.id.tv_invite_player).performClick();
            // Pausing and stopping while the lock is held makes the connection failure arrive only
            // after this screen has left the foreground.
            controller.pause().stop();
        }
        // Polls up to 10 s until the error dialog is added, even though the activity is stopped;
        // restarting afterwards lets its view be created for the text check.
        Loopers.idleMainLooperUntil(() -> screen.getSupportFragmentManager()
                .findFragmentByTag(InternetTimeoutDialog.class.getSimpleName()) != null, 10_000);
        controller.start().resume();
        assertEquals("SomeThing went wrong!!", ((TextView) shown(screen, InternetTimeoutDialog.class.getSimpleName())
                .requireView().findViewById(R.id.tv_error_msg_dialog)).getText().toString());
    }

    @Test
    public void anUnverifiedDeviceShowsTheErrorOnBothInvitePaths() {
        // The verification flag is not set here, so both invite paths take their error branch.
        PlayWithFreinds screen = Robolectric.buildActivity(PlayWithFreinds.class).setup().get();
        TextView select = row(friends(screen), 0, R.id.tv_select_recently_played);
        select.performClick();
        DialogFragment error = shown(screen, InternetTimeoutDialog.class.getSimpleName());
        assertEquals("Device Not Verified",
                ((TextView) error.requireView().findViewById(R.id.tv_error_msg_dialog)).getText().toString());
        // The row label stays "Invite" because nothing was sent.
        assertEquals("Invite", select.getText().toString());
        // Dismissed so the later lookup by the same tag returns the new error dialog, not this
        // one.
        error.dismiss();

        screen.findViewById(R.id.tv_invite_user_id).performClick();
        shown(screen, InviteDialog.class.getSimpleName()).requireView()
                .findViewById(R.id.tv_invite_player).performClick();
        error = shown(screen, InternetTimeoutDialog.class.getSimpleName());
        assertEquals("Socket is not Working !\nTry again After some time",
                ((TextView) error.requireView().findViewById(R.id.tv_error_msg_dialog)).getText().toString());
        // No CountDown is started and the socket reader keeps a null socket after a failed typed
        // invite.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
        assertEquals(null, ((MyApp) app).getSocketReader().getSocket());
    }
}
