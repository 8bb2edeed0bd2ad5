/*
 * Checks the sound settings screen, built here as an activity. It reads SoundManager's static
 * musicPlayer by reflection to see whether music plays. It also checks that the toggle flips both
 * the isSoundOnGlobal preference and playback, and that each of the three icons either starts Home
 * or finishes the screen.
 */
package com.ixnebex.snakeandladderapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ToggleButton;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.config.SoundManager;
import com.ixnebex.snakeandladderapp.main.AppPreferences;

import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    @Rule
    public final AppEnvironment env = new AppEnvironment();

    @Test
    public void theToggleTurnsSoundOffAndOnWithTheMusic() throws Exception {
        SettingsFragment settings = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        AppPreferences prefs = AppPreferences.getInstance(settings);
        // setAccessible lets the test read the field whatever its access, and get(null) reads it
        // as a static field.
        Field player = SoundManager.class.getDeclaredField("musicPlayer");
        player.setAccessible(true);
        MediaPlayer music = (MediaPlayer) player.get(null);
        ToggleButton toggle = settings.findViewById(R.id.toggleButtonSound);
        // An unchecked toggle goes with sound on: the music is already playing when the screen
        // opens.
        assertFalse(toggle.isChecked());
        assertTrue(music.isPlaying());

        // Each click flips the preference and the player together, off and then back on.
        toggle.performClick();
        assertFalse(prefs.getBooleanDefaultTrue("isSoundOnGlobal"));
        assertFalse(music.isPlaying());
        toggle.performClick();
        assertTrue(prefs.getBooleanDefaultTrue("isSoundOnGlobal"));
        assertTrue(music.isPlaying());

        // Quit starts Home with FLAG_ACTIVITY_CLEAR_TOP and no other flags, since getFlags must
        // equal it exactly.
        settings.findViewById(R.id.img_view_quit_match).performClick();
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
        settings.findViewById(R.id.img_view_player_back).performClick();
        assertTrue(settings.isFinishing());
        // A second instance is built because the first is already finishing, to test the close
        // icon on its own.
        SettingsFragment closed = Robolectric.buildActivity(SettingsFragment.class).setup().get();
        closed.findViewById(R.id.img_view_close_sound_screen).performClick();
        assertTrue(closed.isFinishing());
    }
}
