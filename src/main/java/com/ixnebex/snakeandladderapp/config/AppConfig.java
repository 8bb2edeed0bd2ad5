package com.ixnebex.snakeandladderapp.config;

/**
 * Every field is public static and non-final, so any code can change values at run time.
 */
public class AppConfig {

    public static long SPLASH_DELAY_MS = 500;
    public static long SHORT_DELAY_MS = 1000;
    public static long MUTER_DELAY_MS = 250;
    public static long SOCKET_DELAY_MS = 500;

    public static long MOVE_DELAY_MS = 500;
    public static long ROLL_DELAY_MS = 500;
    public static long CARD_DELAY_MS = 500;
    /**
     * The game's animation times: one square of a pawn's walk, a ladder climb and a snake bite.
     */
    public static long TICK_DELAY_MS = 250;
    public static long CLIMB_DELAY_MS = 1000;
    public static long SNAKE_DELAY_MS = 1000;
    /**
     * The computer's wait before its roll, and the dice animation before the roll is read.
     */
    public static long rollDelay = 200;
    public static long waitDuration = 500;

    public static long LONG_DELAY_MS = 1000;
    public static long SMALL_DELAY_MS = 250;
    public static long TIMEOUT_MS = 2000;
    public static long PING_DELAY_MS = 200;
    public static long BLINK_DELAY_MS = 1000;

    public static int REFERRALS_PER_SCRATCH_CARD = 10;
    public static int MINI_REWARD_CARDS = 10;
    public static int ROYAL_REWARD_CARDS = 20;
    /**
     * PROFILE_PIC_URL, VERSION_URL and ApiUrls read this when their classes initialise. Changing
     * it afterwards does not update them.
     */
    public static String BASE_URL = "https://server.example/snl";
    /**
     * The game server's socket; the HTTP placeholder host until a run points it elsewhere.
     */
    public static String SOCKET_HOST = "server.example";
    public static int SOCKET_PORT = 5000;
    /**
     * CountDown's count before an invited match opens, shown in steps of DIALOG_DELAY_MS.
     */
    public static long COUNTDOWN_MS = 3000;
    /**
     * RequestManager passes the literal 20000 and does not read this field.
     */
    public static long REQUEST_TIMEOUT_MS = 20000;
    public static long DIALOG_DELAY_MS = 1000;
    public static long LOAD_TIMEOUT_MS = 10000;
    public static long HIDE_DELAY_MS = 2000;
    /**
     * Player 2's turn countdown, the same 20 s in 1 s ticks as player 1's (REQUEST_TIMEOUT_MS,
     * DIALOG_DELAY_MS). The interval must not exceed the duration.
     */
    public static long TURN_TIMER_DURATION_MS = 20000;
    public static long TURN_TIMER_INTERVAL_MS = 1000;
    public static long UPLOAD_TIMEOUT_MS = 2000;
    public static String GENDER_CODE = "G";
    /**
     * Builds BASE_URL followed by /api/profile_pic/, so callers append only the file part.
     */
    public static String PROFILE_PIC_URL = BASE_URL+"/api/profile_pic/";
    public static int MIN_COINS = 50;
    public static int MAX_COINS = 100;
    /**
     * Prize on a win over the computer and in a two-player match: the match's entry coins
     * (MIN_COINS, MAX_COINS) returned.
     */
    public static int COMPUTER_WIN_COINS = 50;
    public static int MULTIPLAYER_WIN_COINS = 100;
    public static String ERROR_MESSAGE = "Something Went Wrong !!";
    public static int MAX_ATTEMPTS = 5;
    public static long DAILY_LIMIT_MS = 31000;
    public static long CACHE_DELAY_MS = 1000;
    public static String PACKAGE_NAME = "com.ixnebex.snakeandladder";
    public static int VERSION_CODE = 101;
    public static String VERSION_URL = BASE_URL+"/api/get_app_version.php";
    public static String[] STORAGE_PERMISSIONS={"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Each tier array rises in steps of 2500. LOW and MID share 2500 and 5000.
     */
    public static int[] REWARD_TIERS_LOW={0, 2500, 5000};
    public static int[] REWARD_TIERS_MID={2500, 5000, 7500};
    public static int[] REWARD_TIERS_HIGH={10000, 12500, 15000, 17500, 20000};
}
