/*
 * Drives the challenge flow across screens under Robolectric. PlayOnlineOffline opens
 * ChallengeActivity, whose start button runs a network check and opens ChoosePlayer; ChoosePlayer
 * asks the backend for a bot and starts GameUIActivity. Each test signs in ravi01 with 1000 coins
 * and sets the stubbed bots and network state before it opens any screen. Loopers run PAUSED, so
 * every step that waits for a reply idles the main looper until a visible condition holds. Match
 * tests fix who rolls first and script the dice faces through GameDriver's roll helper.
 */
package com.ixnebex.snakeandladderapp.ui;

import static com.ixnebex.snakeandladderapp.GameDriver.at;
import static com.ixnebex.snakeandladderapp.GameDriver.diceEnabled;
import static com.ixnebex.snakeandladderapp.GameDriver.roll;
import static com.ixnebex.snakeandladderapp.GameDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.AppEnvironment;
import com.ixnebex.snakeandladderapp.GameDriver;
import com.ixnebex.snakeandladderapp.GameUIActivity;
import com.ixnebex.snakeandladderapp.Loopers;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.dialogs.NotEnoughCoinsDialog;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.MatchLog;
import com.ixnebex.snakeandladderapp.newUI.NewWinningScreen;
import com.ixnebex.snakeandladderapp.stubs.BackendStub;
import com.ixnebex.snakeandladderapp.stubs.ChallengeEndpoints;
import com.ixnebex.snakeandladderapp.stubs.HomeEndpoints;

import java.util.Random;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.mockito.Mockito;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The challenge from the play menu: the stake, the bot ChoosePlayer gets, the match it starts. */
@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {
    /**
     * env is a plain field rather than its own rule so the RuleChain below can order it: env is
     * the outer rule and GameDriver runs inside it, so env is set up before GameDriver and torn
     * down after it.
     */
    public final AppEnvironment env = new AppEnvironment();
    @Rule
    public final RuleChain rules = RuleChain.outerRule(env).around(new GameDriver());

    private AppPreferences prefs;
    private BackendStub.User user;

    @Before
    public void signIn() {
        prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // 1000 is the starting balance that the tests read back as "coinsLeft"; for example, the
        // default 500 stake leaves 500.
        user = AppEnvironment.signIn(env.backend.addUser("ravi01"), 1000);
    }

    /**
     * getNextStartedActivity consumes the intent the menu recorded, and ChallengeActivity is then
     * built from it.
     */
    private static ChallengeActivity openFromMenu() {
        PlayOnlineOffline menu = Robolectric.buildActivity(PlayOnlineOffline.class).setup().get();
        menu.findViewById(R.id.iv_play_challenge).performClick();
        return Robolectric.buildActivity(ChallengeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }

    /** Start, then the network check's answer: the screen opened next, null when none. */
    private static Intent start(ChallengeActivity challenge) {
        challenge.findViewById(R.id.tv_start_challenge).performClick();
        // The loading panel goes GONE once the network check has answered, and the tests use this
        // wait whether the start then succeeds, is refused for coins or fails for the network.
        // idleFrames then lets delayed layout and dialog work run before the started intent is
        // read.
        Loopers.idleMainLooperUntil(() -> challenge.findViewById(R.id.ll_loading_screen_challenge).getVisibility() == View.GONE, 10_000);
        Loopers.idleFrames();
        return shadowOf(challenge).getNextStartedActivity();
    }

    /**
     * Builds ChoosePlayer directly from a stake intent, without the challenge screen. Both extras
     * are strings, just as ChallengeActivity sends "500" and "1000".
     */
    private static ChoosePlayer choose(String entryFee, String prizeMoney) {
        Intent stake = new Intent(RuntimeEnvironment.getApplication(), ChoosePlayer.class)
                .putExtra("prizeMoney", prizeMoney).putExtra("entryfee", entryFee);
        return Robolectric.buildActivity(ChoosePlayer.class, stake).setup().get();
    }

    /**
     * The match ChoosePlayer starts, once its setup steps ran. Who rolls first is drawn at random:
     * here player 1.
     */
    private GameUIActivity match(String entryFee, String prizeMoney) {
        ChoosePlayer chooser = choose(entryFee, prizeMoney);
        // ChoosePlayer starts the match by itself once it has a bot, so the test waits for a
        // started intent instead of clicking anything.
        Loopers.idleMainLooperUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null, 10_000);
        Random random = new Random();
        GameUIActivity game;
        // While this try block is open, every new Random is a mock. Any one-argument call with 2,
        // such as nextInt(2), returns 0, and every other call is forwarded to the real Random
        // above. Random objects created after the block closes are ordinary ones.
        try (MockedConstruction<Random> firstTurn = Mockito.mockConstructionWithAnswer(Random.class,
                call -> call.getArguments().length == 1 && call.getArguments()[0].equals(2) ? 0
                        : call.getMethod().invoke(random, call.getArguments()))) {
            game = Robolectric.buildActivity(GameUIActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        }
        // The match's setup is waited for through the "isFirstTimeInstalled" preference becoming
        // false, and idleFrames then lets the first layout run.
        Loopers.idleMainLooperUntil(() -> !prefs.getBooleanDefaultTrue("isFirstTimeInstalled"), 10_000);
        Loopers.idleFrames();
        return game;
    }

    /**
     * Rolls the given faces through GameDriver, then waits until at holds for square1 and square2
     * and the dice are enabled again.
     */
    private static void turn(GameUIActivity game, int square1, int square2, int... faces) {
        roll(game, () -> at(game, square1, square2) && diceEnabled(game), faces);
    }

    /**
     * Returns null when no fragment carries the tag, and several tests assert exactly that.
     */
    private static DialogFragment shown(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aChallengeStartIsRefusedForWantOfCoins() {
        // The stakes wrap around: left from the default 500 gives 10000, and three clicks to the
        // right then pass 500 and 1000 and stop at 2500, whose prize of 5000 is double the fee.
        prefs.setInt("coinsLeft", 2000);
        ChallengeActivity challenge = openFromMenu();
        challenge.findViewById(R.id.iv_left_arrow).performClick();
        assertEquals("10000", text(challenge, R.id.tv_entry_fee_value));
        challenge.findViewById(R.id.iv_right_arrow).performClick();
        challenge.findViewById(R.id.iv_right_arrow).performClick();
        challenge.findViewById(R.id.iv_right_arrow).performClick();
        assertEquals("2500", text(challenge, R.id.tv_entry_fee_value));
        assertEquals("5000", text(challenge, R.id.tv_prize_money));

        // The 2500 fee is more than the 2000 coins, so the start opens no screen even though the
        // network check ran once, and the balance is not touched.
        assertNull(start(challenge));
        assertEquals(1, env.backend.calls("check_network").size());
        assertTrue(shown(challenge, "Not Enough Coins Dialog") instanceof NotEnoughCoinsDialog);
        assertEquals(2000, prefs.getInt("coinsLeft"));

        challenge.findViewById(R.id.img_view_player_challenge_back).performClick();
        assertEquals(PlayOnlineOffline.class.getName(),
                shadowOf(challenge).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheNetworkTheStartShowsItsPanel() {
        // networkUp is a static switch on the stub, so the check fails with the 500 default stake,
        // the no-internet panel shows AppConfig's error text and the 1000 coins stay as they were.
        HomeEndpoints.networkUp = false;
        ChallengeActivity challenge = openFromMenu();
        assertNull(start(challenge));
        assertEquals(View.VISIBLE, challenge.findViewById(R.id.ll_no_internet_challenge).getVisibility());
        assertEquals(AppConfig.ERROR_MESSAGE, text(challenge, R.id.tv_disconnect_reason_challenge));
        assertEquals(1000, prefs.getInt("coinsLeft"));
    }

    @Test
    public void aChallengeMatchStartsAgainstTheNamedBotWithTheFeeTaken() {
        // setBots names the bot that the backend offers, and the default stake of 500 with its
        // prize of 1000 reaches ChoosePlayer as string extras.
        ChallengeEndpoints.setBots("Meera");
        Intent choose = start(openFromMenu());
        assertEquals(ChoosePlayer.class.getName(), choose.getComponent().getClassName());
        assertEquals("500", choose.getStringExtra("entryfee"));
        assertEquals("1000", choose.getStringExtra("prizeMoney"));

        ChoosePlayer chooser = Robolectric.buildActivity(ChoosePlayer.class, choose).setup().get();
        Loopers.idleMainLooperUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null, 10_000);
        assertEquals("Meera", text(chooser, R.id.tv_choose_opponent_name));
        assertTrue(AppEnvironment.effectSounds().wasResourcePlayed(R.raw.player_shuffling_sound));
        // The bot_user request carries the signed-in user's token in its authorization_token
        // header, and the 500 fee is taken from 1000 before ChoosePlayer finishes.
        assertEquals(user.token, env.backend.calls("bot_user").get(0).headers.get("authorization_token"));
        assertEquals(500, prefs.getInt("coinsLeft"));
        assertTrue(chooser.isFinishing());

        Intent match = shadowOf(chooser).getNextStartedActivity();
        assertEquals(GameUIActivity.class.getName(), match.getComponent().getClassName());
        GameUIActivity game = Robolectric.buildActivity(GameUIActivity.class, match).setup().get();
        assertEquals("ravi01", text(game, R.id.tv_player1));
        assertEquals("Meera", text(game, R.id.tv_player2));
        // a 500 stake puts the red cards of 44 and 97 and the black ones of 50 and 78 on the board
        int[] cards = {R.id.rl_red_card_position44, R.id.rl_red_card_position97, R.id.rl_black_card_position50,
                R.id.rl_black_card_position78, R.id.rl_red_card_position9, R.id.rl_red_card_position32,
                R.id.rl_black_card_position3, R.id.rl_black_card_position62};
        // Index 4 splits the array: the four cards that the 500 stake places must be VISIBLE and
        // the other four INVISIBLE.
        for (int i = 0; i < cards.length; i++) {
            assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, game.findViewById(cards[i]).getVisibility());
        }
        // After setup has run, the balance is still 500, so the fee is charged only once.
        Loopers.idleMainLooperUntil(() -> !prefs.getBooleanDefaultTrue("isFirstTimeInstalled"), 10_000);
        assertEquals(500, prefs.getInt("coinsLeft"));
    }

    @Test
    public void aBusyBotIsAskedForAgainOrTheUserPlaysOffline() {
        // With no bot names, ChoosePlayer shows the "Busy Opponent" dialog instead of starting a
        // match.
        ChallengeEndpoints.setBots();
        ChoosePlayer chooser = choose("500", "1000");
        Loopers.idleMainLooperUntil(() -> shown(chooser, "Busy Opponent") != null, 10_000);
        DialogFragment busy = shown(chooser, "Busy Opponent");
        assertEquals("Other player seems busy !!",
                ((TextView) busy.requireView().findViewById(R.id.tv_disconnect_reason_home)).getText().toString());

        busy.requireView().findViewById(R.id.iv_try_again).performClick();
        // Try again shows a new dialog instance, so the wait compares it with the first one. The
        // retry made a second bot_user call, and no match started, no fee was taken and
        // "isChallenge" stayed false.
        Loopers.idleMainLooperUntil(() -> shown(chooser, "Busy Opponent") != null && shown(chooser, "Busy Opponent") != busy, 10_000);
        assertEquals(2, env.backend.calls("bot_user").size());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        assertEquals(1000, prefs.getInt("coinsLeft"));
        assertFalse(prefs.getBoolean("isChallenge"));

        // Choosing offline play from the busy dialog returns to the play menu.
        shown(chooser, "Busy Opponent").requireView().findViewById(R.id.iv_play_offline).performClick();
        assertEquals(PlayOnlineOffline.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWonChallengePaysThePrizeAndIsPlayedAgain() {
        ChallengeEndpoints.setBots("Kabir");
        // The 1000 fee takes the whole 1000 balance and leaves 0, and winning pays the 2000 prize.
        GameUIActivity game = match("1000", "2000");
        assertEquals(0, prefs.getInt("coinsLeft"));
        turn(game, 6, 0, 6);
        turn(game, 12, 0, 6);
        turn(game, 18, 0, 6);
        // the bot checks the network, then rolls by itself
        turn(game, 80, 1, 2, 1);
        turn(game, 86, 1, 6);
        turn(game, 90, 2, 4, 1);
        turn(game, 96, 2, 6);
        // The last roll, a 4, ends the match, so this wait watches for the winning screen's intent
        // instead of the dice.
        roll(game, () -> shadowOf(game).peekNextStartedActivity() != null, 4);
        assertEquals(2, env.backend.calls("check_network").size());
        assertEquals(2000, prefs.getInt("coinsLeft"));
        // The stored log records the challenge as match type "4" and the win as status "1", with
        // the bot's name as the opponent.
        MatchLog record = new DatabaseHelper(RuntimeEnvironment.getApplication())
                .getMatchDetails(RuntimeEnvironment.getApplication()).get(0);
        assertEquals("4", record.getMatchType());
        assertEquals("1", record.getMatchStatus());
        assertEquals("Kabir", record.getOppoName());

        Intent won = shadowOf(game).getNextStartedActivity();
        assertEquals(NewWinningScreen.class.getName(), won.getComponent().getClassName());
        NewWinningScreen screen = Robolectric.buildActivity(NewWinningScreen.class, won).setup().get();
        assertEquals("Play Again", text(screen, R.id.btn_replay));
        // The replay offers the 1000 stake, shortened to "1K", and leads back to
        // ChallengeActivity.
        assertEquals("1K", text(screen, R.id.tv_winning_screen_replay_coins));
        screen.findViewById(R.id.btn_replay).performClick();
        assertEquals(ChallengeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void whenTheNetworkCheckFailsDuringTheMatchTheBotRollsOffline() {
        GameUIActivity game = match("500", "1000");
        // The network is cut only after setup, so the bot's network check fails mid-match and the
        // in-game no-internet panel appears.
        HomeEndpoints.networkUp = false;
        turn(game, 3, 2, 3, 2);
        assertEquals(View.VISIBLE, game.findViewById(R.id.ll_no_internet).getVisibility());
    }

    @Test
    public void aLostChallengeIsNotPlayedAgainWithoutTheCoins() {
        // 1500 minus the 1000 fee leaves 500 and a loss pays nothing. 500 is below the 1000 replay
        // stake, so the replay shows NotEnoughCoinsDialog and starts nothing.
        prefs.setInt("coinsLeft", 1500);
        GameUIActivity game = match("1000", "2000");
        turn(game, 1, 80, 1, 6, 6, 6, 2);
        turn(game, 2, 90, 1, 6, 4);
        // The losing dialog is looked up by the tag "Loosing  Screen", two spaces included, and
        // the tag must match exactly.
        roll(game, () -> game.getSupportFragmentManager().findFragmentByTag("Loosing  Screen") != null, 1, 6, 4);
        assertEquals(500, prefs.getInt("coinsLeft"));
        assertEquals("4", new DatabaseHelper(RuntimeEnvironment.getApplication())
                .getMatchDetails(RuntimeEnvironment.getApplication()).get(0).getMatchType());

        View lost = shown(game, "Loosing  Screen").requireView();
        // This test never calls setBots, and the losing screen names the opponent Rocky.
        assertEquals("Oppo :  Rocky", ((TextView) lost.findViewById(R.id.tv_loosing_opp_name)).getText().toString());
        assertEquals("1K", ((TextView) lost.findViewById(R.id.tv_loosing_screen_replay_coins)).getText().toString());
        lost.findViewById(R.id.btn_replay_loosing_screen).performClick();
        // idleFrames runs the fragment commit, so the coins dialog can be found by its tag.
        Loopers.idleFrames();
        assertTrue(shown(game, NotEnoughCoinsDialog.class.getSimpleName()) instanceof NotEnoughCoinsDialog);
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
