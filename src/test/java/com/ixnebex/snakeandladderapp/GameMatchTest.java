package com.ixnebex.snakeandladderapp;

import static com.ixnebex.snakeandladderapp.GameDriver.at;
import static com.ixnebex.snakeandladderapp.GameDriver.diceEnabled;
import static com.ixnebex.snakeandladderapp.GameDriver.play;
import static com.ixnebex.snakeandladderapp.GameDriver.roll;
import static com.ixnebex.snakeandladderapp.GameDriver.square;
import static com.ixnebex.snakeandladderapp.GameDriver.step;
import static com.ixnebex.snakeandladderapp.GameDriver.text;
import static com.ixnebex.snakeandladderapp.GameDriver.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.ui.HomeActivity;
import com.ixnebex.snakeandladderapp.ui.PlayOnlineOffline;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The offline game's landings, anti-poison, captures, results, record, pause, quit, sound and
 * info panels. Against the computer a coin is worth 200, a pouch 1000; cards lie on 32, 44, 97
 * (red) and 50, 78 (black). In two-player mode a coin is worth 150.
 */
@RunWith(RobolectricTestRunner.class)
public class GameMatchTest {
    public final AppEnvironment env = new AppEnvironment();
    @Rule
    public final RuleChain rules = RuleChain.outerRule(env).around(new GameDriver());

    private Application app;
    private AppPreferences prefs;
    private BackendStub.User user;

    @Before
    public void signIn() {
        app = RuntimeEnvironment.getApplication();
        prefs = AppPreferences.getInstance(app);
        // The user name appears in the winner and loser texts asserted below. The 1000 coins must
        // match the balance passed to startFromMenu, which waits until the balance equals that
        // number minus the entry fee.
        user = AppEnvironment.signIn(env.backend.addUser("ravi01"), 1000);
    }

    /**
     * A match against the computer costs AppConfig.MIN_COINS; startFromMenu returns once that fee
     * has been taken from the 1000.
     */
    private static GameUIActivity againstTheComputer() {
        return GameDriver.startFromMenu(R.id.iv_play_computer, 1000, AppConfig.MIN_COINS);
    }

    /**
     * A two-player match costs AppConfig.MAX_COINS instead.
     */
    private static GameUIActivity twoPlayers() {
        return GameDriver.startFromMenu(R.id.iv_play_two_players, 1000, AppConfig.MAX_COINS);
    }

    /**
     * Clicks the dice, then lets time pass until both pawns stand on the given squares with the
     * dice enabled again. The faces cover every roll in between, the opponent's included. For
     * example, a turn ending at 11 and 1 with faces 5 and 1 means player 1 moves from 6 to 11 and
     * the computer from 0 to 1. play fails if any face is left over.
     */
    private static void turn(GameUIActivity game, int square1, int square2, int... faces) {
        roll(game, () -> at(game, square1, square2) && diceEnabled(game), faces);
    }

    /**
     * Takes an id name rather than an id because squares and pickups are named by their number,
     * such as rl_coin_position5.
     */
    private static boolean visible(GameUIActivity game, String idName) {
        return view(game, idName).getVisibility() == View.VISIBLE;
    }

    /**
     * Dialogs are found by the tag they were shown with; the result is null while none is shown,
     * so the tests use it as a wait condition.
     */
    private static DialogFragment dialog(GameUIActivity game, String tag) {
        return (DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The "+N" label the game adds over the board. */
    private static String gainLabel(GameUIActivity game) {
        // The label is the first TextView child of this overlay; null means no gain was shown.
        ViewGroup overlay = game.findViewById(R.id.rl_placeOffer1);
        for (int i = 0; i < overlay.getChildCount(); i++) {
            if (overlay.getChildAt(i) instanceof TextView) {
                return ((TextView) overlay.getChildAt(i)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void landingsTakeCoinsPouchesAntiPoisonAndCards() {
        GameUIActivity game = againstTheComputer();
        // A single face and the computer still at 0: a 6 gives the same side another roll before
        // the computer moves.
        turn(game, 6, 0, 6);
        turn(game, 11, 1, 5, 1);
        assertEquals("+200", gainLabel(game));
        assertEquals("200", text(game, R.id.tv_coins_count_player1));
        assertTrue(visible(game, "iv_coin11_corner_player1"));
        // Against the computer a coin leaves the board once player 1 takes it, and a corner icon
        // marks it as held.
        assertFalse(visible(game, "rl_coin_position11"));
        turn(game, 17, 1, 6);
        assertEquals("+1000", gainLabel(game));
        assertEquals("1200", text(game, R.id.tv_coins_count_player1));
        assertFalse(visible(game, "rl_coin_position17"));
        turn(game, 23, 1, 6);
        turn(game, 29, 1, 6);
        // From 29, player 1 rolls 3 and lands on the red card at 32; the computer's 1 takes it
        // from 1 to 2.
        turn(game, 32, 2, 3, 1);
        assertEquals("1", text(game, R.id.tv_red_card_count_player1));
        assertTrue(visible(game, "iv_red_card32_corner_player1"));
        assertFalse(visible(game, "rl_red_card_position32"));
        turn(game, 38, 2, 6);
        assertEquals("1", text(game, R.id.tv_anti_posion_count_player1));
        // The anti-poison square keeps its marker after the pickup, unlike the coin and pouch
        // squares.
        assertTrue(visible(game, "rl_coin_position38"));
        turn(game, 44, 2, 6);
        assertEquals("2", text(game, R.id.tv_red_card_count_player1));
        turn(game, 50, 2, 6);
        assertEquals("1", text(game, R.id.tv_black_card_count_player1));
        assertFalse(visible(game, "rl_black_card_position50"));
        // The cards add nothing to the 1200 in coins.
        assertEquals("1200", text(game, R.id.tv_coins_count_player1));
        // the computer takes no pickups: squares 1 and 2 hold none, and it collects nothing anyway
        assertEquals("0", text(game, R.id.tv_coins_count_player2));
    }

    @Test
    public void twoPlayersBothTakeACoinThenACaptureBelow20SendsThePawnHome() {
        GameUIActivity game = twoPlayers();
        turn(game, 5, 0, 5);
        // One coin is worth 150 in two-player mode, and the coin stays on square 5 for the other
        // player.
        assertEquals("150", text(game, R.id.tv_coins_count_player1));
        assertTrue(visible(game, "iv_coin5_corner_player1"));
        assertTrue(visible(game, "rl_coin_position5"));
        // In two-player mode each turn call holds one roll by whoever is to play. Player 2's 5
        // lands on player 1 at 5: below 20, player 1 goes back to 0, and the coin is taken as
        // well.
        turn(game, 0, 5, 5);
        assertEquals("150", text(game, R.id.tv_coins_count_player2));
        assertTrue(visible(game, "iv_coin5_corner_player2"));
        assertFalse(visible(game, "rl_coin_position5"));
    }

    @Test
    public void aCaptureAbove20DropsThePawnTwentySquares() {
        GameUIActivity game = twoPlayers();
        turn(game, 6, 0, 6);
        turn(game, 12, 0, 6);
        turn(game, 18, 0, 6);
        // Player 1 reaches 22 with three 6s and a 4; the extra rolls after each 6 leave player 2
        // on 0.
        turn(game, 22, 0, 4);
        turn(game, 22, 6, 6);
        turn(game, 22, 12, 6);
        turn(game, 22, 18, 6);
        // Player 2's 4 from 18 lands on player 1 at 22, which drops twenty squares: 22 − 20 = 2.
        turn(game, 2, 22, 4);
    }

    @Test
    public void aPawnKnockedBackOntoALadderFootClimbsAndTheCapturersMoveEnds() {
        GameUIActivity game = againstTheComputer();
        turn(game, 6, 0, 6);
        turn(game, 12, 0, 6);
        turn(game, 18, 0, 6);
        // The computer moves 6, 6 and 6 to 18, then 4 to 22, while player 1 stays on 23.
        turn(game, 23, 22, 5, 6, 6, 6, 4);
        // the computer's 5 knocks player 1 back from 27 to 7, whose ladder leads to 13: then it is
        // player 1's turn
        turn(game, 13, 27, 4, 5);
        // Player 1 rolls again from 13, so the turn passed back to player 1 and the computer's
        // pawn stayed on 27.
        turn(game, 15, 28, 2, 1);
    }

    @Test
    public void theFirstPlayerUsesOrDeclinesTheAntiPoisonOnASnakeHead() {
        GameUIActivity game = againstTheComputer();
        turn(game, 6, 0, 6);
        turn(game, 12, 0, 6);
        turn(game, 18, 0, 6);
        turn(game, 36, 0, 6);
        // From 36, a 2 takes player 1 onto the anti-poison at 38.
        turn(game, 38, 1, 2, 1);
        assertEquals("1", text(game, R.id.tv_anti_posion_count_player1));

        // A 4 from 38 reaches the snake head at 42. The roll stops once the dialog shows, so its
        // button can be pressed.
        roll(game, () -> dialog(game, "AntiPosionFragment") != null, 4);
        dialog(game, "AntiPosionFragment").requireView().findViewById(R.id.iv_use_anti_poison).performClick();
        // Using the anti-poison keeps the pawn on 42 and spends it; the face 1 is then the
        // computer's move to 2.
        play(game, () -> at(game, 42, 2) && diceEnabled(game), 1);
        assertEquals("0", text(game, R.id.tv_anti_posion_count_player1));

        turn(game, 48, 2, 6);
        turn(game, 52, 3, 4, 1);
        roll(game, () -> dialog(game, "AntiPosionFragment") != null, 4);
        // From 52, a 4 reaches the snake head at 56. Declining lets the snake take the pawn down
        // to 25 before the computer moves 1 to 4.
        dialog(game, "AntiPosionFragment").requireView().findViewById(R.id.iv_snake_bite).performClick();
        play(game, () -> at(game, 25, 4) && diceEnabled(game), 1);
        assertEquals("1", text(game, R.id.tv_anti_posion_count_player1));
    }

    @Test
    public void theComputerUsesItsAntiPoisonByItselfASecondPlayerIsAsked() {
        GameUIActivity game = againstTheComputer();
        // The computer takes 6, 6 and 6 to 18, then 6 to 24 and the climb to 36, then 2 onto the
        // anti-poison at 38.
        turn(game, 1, 38, 1, 6, 6, 6, 6, 2);
        assertEquals("1", text(game, R.id.tv_anti_posion_count_player2));
        turn(game, 2, 42, 1, 4);
        assertEquals("0", text(game, R.id.tv_anti_posion_count_player2));
        // The computer's 4 from 38 lands on 42 and spends its anti-poison without any dialog being
        // shown.
        assertNull(dialog(game, "AntiPosionFragment"));

        // Passes the current balance, whatever the first match left, so startFromMenu waits for
        // exactly this match's fee to be taken.
        GameUIActivity second = GameDriver.startFromMenu(R.id.iv_play_two_players, prefs.getInt("coinsLeft"), AppConfig.MAX_COINS);
        turn(second, 1, 0, 1);
        for (int square : new int[] {6, 12, 18, 36}) {
            turn(second, 1, square, 6);
        }
        turn(second, 1, 38, 2);
        turn(second, 2, 38, 1);
        roll(second, () -> dialog(second, "AntiPosionFragment") != null, 4);
        dialog(second, "AntiPosionFragment").requireView().findViewById(R.id.iv_use_anti_poison).performClick();
        // No faces: after the anti-poison is used no one rolls again before player 2 stands on 42
        // and the dice is enabled.
        play(second, () -> at(second, 2, 42) && diceEnabled(second));
        assertEquals("0", text(second, R.id.tv_anti_posion_count_player2));
    }

    @Test
    public void aRollPastOneHundredDoesNotMoveExactlyOneHundredWinsCreditsSavesAndOpensTheWinningScreen() {
        GameUIActivity game = againstTheComputer();
        turn(game, 6, 0, 6);
        turn(game, 12, 0, 6);
        turn(game, 18, 0, 6);
        turn(game, 80, 1, 2, 1);
        turn(game, 84, 2, 4, 1);
        turn(game, 90, 2, 6);
        turn(game, 96, 2, 6);
        turn(game, 97, 3, 1, 1);
        // From 97, a 4 would pass 100, so player 1 stays; only the computer's 1 moves, from 3 to
        // 4.
        turn(game, 97, 4, 4, 1);
        // The exact 3 reaches 100. The roll waits for the next activity because the game ends
        // without re-enabling the dice.
        roll(game, () -> shadowOf(game).peekNextStartedActivity() != null, 3);
        assertEquals(100, square(game, R.id.imageViewPlayer1));
        assertFalse(diceEnabled(game));

        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        assertEquals("ravi01", won.getStringExtra("winningPlayerName"));
        assertEquals("Comp", won.getStringExtra("loosinggPlayerName"));
        assertEquals("250", won.getStringExtra("winningPlayerCoins"));
        assertEquals("1", won.getStringExtra("redCards"));
        assertEquals("0", won.getStringExtra("blackCards"));
        // the entry fee back, the coins collected and the prize
        assertEquals(1000 - 50 + 200 + 50, prefs.getInt("coinsLeft"));
        assertEquals(1, prefs.getInt("redCards"));
        assertEquals(0, prefs.getInt("blackCards"));

        List<MatchLog> records = new DatabaseHelper(app).getMatchDetails(app);
        assertEquals(1, records.size());
        MatchLog record = records.get(0);
        assertEquals("1", record.getMatchStatus());
        assertEquals("Comp", record.getOppoName());
        assertEquals("250", record.getCoinsWon());
        long millis = Long.parseLong(won.getStringExtra("matchDuration"));
        assertTrue(millis > 0);
        // The intent holds milliseconds and the record holds whole seconds, found by integer
        // division: 1500 ms would be stored as "1".
        assertEquals(String.valueOf(millis / 1000), record.getMatchDuration());

        // Builds the winning screen from the same intent the game sent, so it shows the game's own
        // values.
        NewWinningScreen screen = Robolectric.buildActivity(NewWinningScreen.class, won).setup().get();
        assertEquals("ravi01 Won !", ((TextView) screen.findViewById(R.id.tv_winning_text)).getText().toString());
        assertEquals("250", ((TextView) screen.findViewById(R.id.tv_winning_coins_won)).getText().toString());
        screen.findViewById(R.id.btn_replay).performClick();
        assertEquals(GameUIActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.btn_exit).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theSecondPlayerWinsATwoPlayerMatch() {
        GameUIActivity game = twoPlayers();
        turn(game, 1, 0, 1);
        turn(game, 1, 6, 6);
        turn(game, 1, 12, 6);
        turn(game, 1, 18, 6);
        // From 18, player 2's 2 reaches 20, whose ladder leads to 80.
        turn(game, 1, 80, 2);
        turn(game, 2, 80, 1);
        turn(game, 2, 86, 6);
        turn(game, 2, 92, 6);
        turn(game, 2, 94, 2);
        turn(game, 3, 94, 1);
        // From 94, player 2's 6 lands exactly on 100 and wins.
        roll(game, () -> shadowOf(game).peekNextStartedActivity() != null, 6);

        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        assertEquals("Player 2", won.getStringExtra("winningPlayerName"));
        assertEquals("ravi01", won.getStringExtra("loosinggPlayerName"));
        assertEquals("100", won.getStringExtra("replayCoins"));
        // The user lost, yet the balance is checked as the fee taken plus
        // AppConfig.MULTIPLAYER_WIN_COINS, while replayCoins holds 100.
        assertEquals(1000 - AppConfig.MAX_COINS + AppConfig.MULTIPLAYER_WIN_COINS, prefs.getInt("coinsLeft"));
        // The record names the user as the opponent, since player 2 won.
        assertEquals("ravi01", new DatabaseHelper(app).getMatchDetails(app).get(0).getOppoName());
    }

    @Test
    public void losingShowsTheLosingScreenAndHomeUploadsTheRecord() {
        GameUIActivity game = againstTheComputer();
        // the computer lands on player 1's square: player 1 goes back to the start
        turn(game, 0, 1, 1, 1);
        // The computer moves 6 from 1 to 7 and climbs to 13, moves 6 to 19, then 1 to 20 and the
        // ladder to 80.
        turn(game, 2, 80, 2, 6, 6, 1);
        turn(game, 3, 94, 1, 6, 6, 2);
        // Player 1 moves 1 to 4; the computer's 6 from 94 reaches 100. The tag with two spaces is
        // the one the dialog is shown with.
        roll(game, () -> dialog(game, "Loosing  Screen") != null, 1, 6);

        View lost = dialog(game, "Loosing  Screen").requireView();
        assertEquals("ravi01 you Lost!", ((TextView) lost.findViewById(R.id.tv_loosing_screen_text)).getText().toString());
        assertEquals("Oppo :  COMP", ((TextView) lost.findViewById(R.id.tv_loosing_opp_name)).getText().toString());
        assertEquals("950", ((TextView) lost.findViewById(R.id.tv_user_coin_loosing_screen)).getText().toString());
        // The one capture at the start is counted as the computer killing player 1.
        assertEquals("1", ((TextView) lost.findViewById(R.id.tv_loosing_opp_killed_you)).getText().toString());
        MatchLog record = new DatabaseHelper(app).getMatchDetails(app).get(0);
        assertEquals("0", record.getMatchStatus());
        assertEquals("COMP", record.getOppoName());
        assertEquals("1", record.getOppoKilledYou());
        lost.findViewById(R.id.btn_replay_loosing_screen).performClick();
        assertEquals(GameUIActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        lost.findViewById(R.id.btn_exit_loosing_screen).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(HomeActivity.class).setup();
        DatabaseHelper db = new DatabaseHelper(app);
        Loopers.idleMainLooperUntil(() -> db.getMatchDetails(app).isEmpty(), 10_000);
        Map<String, String> log = user.matchLogs.get(0);
        assertEquals("COMP", log.get("l_oppo_name"));
        assertEquals("0", log.get("l_match_status"));
        // The uploaded duration equals the local record's value, under the key l_match_ducation as
        // it stands.
        assertEquals(record.getMatchDuration(), log.get("l_match_ducation"));
    }

    @Test
    public void pauseResumesOrQuitsTheMatchWithItsRecord() throws InterruptedException {
        GameUIActivity game = againstTheComputer();
        ProgressBar timer = game.findViewById(R.id.progressbar_player1);
        // the menu opens as player 1's move ends, before the computer's roll
        roll(game, () -> square(game, R.id.imageViewPlayer1) == 3, 3);
        game.findViewById(R.id.image_view_quit_game).performClick();
        // 25 s under the menu (the dice not fixed, so any roll would move the computer's pawn): the
        // computer has not rolled, no timer ran
        long until = SystemClock.uptimeMillis() + 25_000;
        // Each step lets 40 ms of fake time pass, so 25 s takes about 625 steps.
        while (SystemClock.uptimeMillis() < until) {
            step();
        }
        assertTrue(at(game, 3, 0));
        assertFalse(visible(game, "ll_info_screen_turn_missed"));
        // No timer ran under the menu, so player 1 did not miss a turn.
        assertEquals(0, timer.getProgress());
        dialog(game, "Pause Dialog Fragment").requireView().findViewById(R.id.iv_resume_game).performClick();
        Loopers.idleFrames();
        assertNull(dialog(game, "Pause Dialog Fragment"));
        assertFalse(game.isFinishing());
        // after resume the computer rolls, then player 1's timer runs
        play(game, () -> at(game, 3, 2) && timer.getProgress() > 0, 2);

        // Real time, not fake: more than a second passes before quitting, and the record's
        // duration is checked to be at least 1.
        Thread.sleep(1100);
        game.findViewById(R.id.image_view_quit_game).performClick();
        Loopers.idleFrames();
        dialog(game, "Pause Dialog Fragment").requireView().findViewById(R.id.iv_quit_game).performClick();
        // Quitting from the pause menu finishes the game, goes home and saves the match as lost
        // against "Comp".
        assertTrue(game.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        MatchLog record = new DatabaseHelper(app).getMatchDetails(app).get(0);
        assertEquals("Comp", record.getOppoName());
        assertEquals("0", record.getMatchStatus());
        assertTrue(Long.parseLong(record.getMatchDuration()) >= 1);
    }

    @Test
    public void backIsIgnoredSoundTogglesInfoPanelsOpenAndCloseQuitLeavesForThePlayMenu() {
        GameUIActivity game = againstTheComputer();
        // Back does nothing: the game keeps running.
        game.onBackPressed();
        assertFalse(game.isFinishing());

        ImageView sound = game.findViewById(R.id.image_view_sound_on_off);
        assertEquals(R.drawable.ic_sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // One tap switches the sound off, both the global setting and the game's own.
        sound.performClick();
        assertEquals(R.drawable.ic_sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        assertFalse(prefs.getBoolean("isSoundOnGlobal"));
        assertFalse(prefs.getBoolean("isSoundOn"));
        sound.performClick();
        assertTrue(prefs.getBoolean("isSoundOnGlobal"));
        assertTrue(prefs.getBoolean("isSoundOn"));

        View info = game.findViewById(R.id.ll_info_screen);
        game.findViewById(R.id.imageViewPlayer1).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals("Token", text(game, R.id.tv_info_title));
        game.findViewById(R.id.tv_cancel_info).performClick();
        assertEquals(View.INVISIBLE, info.getVisibility());
        view(game, "rl_coin_position5").performClick();
        // The info panel gives a coin's value against the computer as 200, the same as the gain
        // shown when one is taken.
        assertEquals("- Value : 200", text(game, R.id.tv_info3));
        view(game, "rl_coin_position38").performClick();
        assertEquals("Anti-Poison", text(game, R.id.tv_info_title));
        // Square 17 holds a pouch, which has a separate panel with its value of 1000.
        view(game, "rl_coin_position17").performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_info_screen_pouch).getVisibility());
        assertEquals("- Value : 1000", text(game, R.id.tv_info6));
        game.findViewById(R.id.tv_cancel_info_pouch).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_info_screen_pouch).getVisibility());
        // 9 holds no card against the computer; 44 does
        view(game, "rl_red_card_position9").performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_info_red_card).getVisibility());
        view(game, "rl_red_card_position44").performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_info_red_card).getVisibility());
        game.findViewById(R.id.tv_cancel_red_card).performClick();
        assertEquals(View.INVISIBLE, game.findViewById(R.id.ll_info_red_card).getVisibility());
        view(game, "rl_black_card_position50").performClick();
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_info_black_card).getVisibility());

        // This quit button leaves at once for the play menu, not the home screen.
        game.findViewById(R.id.img_view_quit_match_game).performClick();
        assertTrue(game.isFinishing());
        assertEquals(PlayOnlineOffline.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMoveOntoACoinPlaysTheDiceStepAndCoinSounds() throws ReflectiveOperationException {
        // Turned on before the game starts, so the game plays its sounds from the beginning.
        prefs.setBoolean("isSoundOnGlobal", true);
        GameUIActivity game = againstTheComputer();
        Field pool = GameUIActivity.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        turn(game, 5, 1, 5, 1);
        SoundPool sounds = (SoundPool) pool.get(game);
        // The coin sound comes after the move, so the test waits for it; the dice and step sounds
        // were already played.
        Loopers.idleMainLooperUntil(() -> shadowOf(sounds).wasResourcePlayed(R.raw.collect_coin), 10_000);
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.dice_roll));
        assertTrue(shadowOf(sounds).wasResourcePlayed(R.raw.piece_move_2));
    }
}
