package com.ixnebex.snakeandladderapp;

import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Game screen activity. It is its own click, sound-load, uncaught-exception and callback listener,
 * so every view registered in initViews reports to the single onClick of this class, which has to
 * tell the sources apart by the clicked view.
 */
public class GameUIActivity extends AppCompatActivity implements View.OnClickListener, SoundPool.OnLoadCompleteListener,
        com.ixnebex.snakeandladderapp.listener.BaseCallback, Thread.UncaughtExceptionHandler, com.ixnebex.snakeandladderapp.listener.VoidCallback {
    /**
     * Field names here do not always match the view they hold. The resource id passed to
     * findViewById in initViews is the real binding, so check it there before giving a field a new
     * use.
     */
    private ImageView soundIcon;
    /**
     * By id, imageThree, imageTwo and imageOne hold player 2's coin icon, black-card icon and
     * red-card icon, in that order.
     */
    private ImageView imageThree;
    private ImageView imageTwo;
    private ImageView imageOne;
    private ImageView arrowIcon;

    /**
     * Holds ll_player1, the player 1 header. It is registered for clicks.
     */
    private LinearLayout gameContainer;

    /**
     * Holds ll_no_internet.
     */
    private RelativeLayout errorLayout;
    /**
     * Holds img_view_quit_match_game, which is registered for clicks.
     */
    private ImageView pawnShadow;

    /**
     * infoPanel is ll_info_screen and detailPanel is ll_info_screen_pouch. The two card layouts
     * are the red-card and black-card info screens.
     */
    private LinearLayout infoPanel;
    private LinearLayout infoRedCardLayout;
    private LinearLayout infoBlackCardLayout;
    private LinearLayout detailPanel;

    private TextView player1NameText;
    /**
     * Coin count labels. player2CoinsText shows player 2 and player1CoinsText shows player 1.
     */
    private TextView player2CoinsText;
    private TextView player1CoinsText;
    /**
     * By id, player1AntiPoisonText and infoTextThree show the red-card counts of players 1 and 2.
     * coinsText and infoTextTwo show the black-card counts of players 1 and 2. Only the two
     * AntiPoisonCount fields hold the anti-poison counts.
     */
    private TextView player1AntiPoisonText;
    private TextView infoTextThree;
    private TextView coinsText;
    private TextView infoTextTwo;
    private TextView player2AntiPoisonCountText;
    private TextView player1AntiPoisonCountText;
    /**
     * boardContainer and cloudContainer hold rl_placeOffer and rl_placeOffer1. From boardLayout
     * on, each field holds one board cell rl_positionN, and N comes from the id, not the name. For
     * example, boardLayout is cell 1, player2Layout is cell 4, dice1Layout is cell 6 and
     * exitLayout is cell 93.
     */
    private RelativeLayout boardContainer;
    private RelativeLayout cloudContainer;
    private RelativeLayout boardLayout;
    private RelativeLayout boardOverlay;
    private RelativeLayout position3Layout;
    private RelativeLayout player2Layout;
    private RelativeLayout boardLayout2;
    private RelativeLayout dice1Layout;
    private RelativeLayout dice2Layout;
    private RelativeLayout boardTopRow;
    private RelativeLayout boardLeftColumn;
    private RelativeLayout boardMidRow;
    private RelativeLayout playerPanelOne;
    private RelativeLayout hintLayout;
    private RelativeLayout blackCardLayout;
    private RelativeLayout position14Layout;
    private RelativeLayout position15Layout;
    private RelativeLayout centerLayout;
    private RelativeLayout position17Layout;
    private RelativeLayout cornerPanelThree;
    private RelativeLayout edgePanel;
    private RelativeLayout position20Layout;
    private RelativeLayout position21Layout;
    private RelativeLayout position22Layout;
    private RelativeLayout position23Layout;
    private RelativeLayout position24Layout;
    private RelativeLayout buttonLayoutOne;
    private RelativeLayout counterLayoutOne;
    private RelativeLayout position27Layout;
    private RelativeLayout position28Layout;
    private RelativeLayout position29Layout;
    private RelativeLayout position30Layout;
    private RelativeLayout position31Layout;
    private RelativeLayout position32Layout;
    private RelativeLayout position33Layout;
    private RelativeLayout position34Layout;
    private RelativeLayout position35Layout;
    private RelativeLayout position36Layout;
    private RelativeLayout position37Layout;
    private RelativeLayout position38Layout;
    private RelativeLayout position39Layout;
    private RelativeLayout position40Layout;
    private RelativeLayout position41Layout;
    private RelativeLayout position42Layout;
    private RelativeLayout overlayLayout;
    private RelativeLayout panelLayout;
    private RelativeLayout bottomPanel;
    private RelativeLayout ladderPanel;
    private RelativeLayout position54Layout;
    private RelativeLayout coinPanel;
    private RelativeLayout position56Layout;
    private RelativeLayout diceLayout;
    private RelativeLayout position58Layout;
    private RelativeLayout coinPouchLayout;
    private RelativeLayout boardBottomRow;
    private RelativeLayout boardRightColumn;
    private RelativeLayout panelMidRow;
    private RelativeLayout playerPanelTwo;
    private RelativeLayout playerPanelFour;
    private RelativeLayout position65Layout;
    private RelativeLayout position66Layout;
    private RelativeLayout position67Layout;
    private RelativeLayout player1AntiPoisonLayout;
    private RelativeLayout cornerPanelTwo;
    private RelativeLayout coinOneLayout;
    private RelativeLayout position71Layout;
    private RelativeLayout position72Layout;
    private RelativeLayout position73Layout;
    private RelativeLayout position74Layout;
    private RelativeLayout leftPanel;
    private RelativeLayout position76Layout;
    private RelativeLayout buttonLayoutTwo;
    private RelativeLayout counterLayoutTwo;
    private RelativeLayout position79Layout;
    private RelativeLayout position80Layout;
    private RelativeLayout cloudPanelOne;
    private RelativeLayout position82Layout;
    private RelativeLayout position83Layout;
    private RelativeLayout cloudPanelThree;
    private RelativeLayout position85Layout;
    private RelativeLayout position86Layout;
    private RelativeLayout cloudPanelFour;
    private RelativeLayout position88Layout;
    private RelativeLayout position89Layout;
    private RelativeLayout position90Layout;
    private RelativeLayout position91Layout;
    private RelativeLayout position92Layout;
    private RelativeLayout exitLayout;
    private RelativeLayout position94Layout;

    /**
     * img_view_dice_play, registered for clicks.
     */
    private ImageView diceButton;
    /**
     * Corner markers, one per player, for each coin square; the number in the name is the square
     * from the id. The player-2 markers of coins 26 and 82 are held in cloudIconOne and
     * cloudIconThree.
     */
    private ImageView coin5Player1Icon;
    private ImageView coin5Player2Icon;
    private ImageView coin48Player1Icon;
    private ImageView coin48Player2Icon;
    private ImageView coin60Player2Icon;
    private ImageView coin60Player1Icon;
    private ImageView coin65Player1Icon;
    private ImageView coin65Player2Icon;
    private ImageView coin71Player1Icon;
    private ImageView coin71Player2Icon;
    private ImageView coin95Player1Icon;
    private ImageView coin95Player2Icon;
    private ImageView coin26Player1Icon;
    private ImageView cloudIconOne;
    private ImageView coin11Player1Icon;
    private ImageView coin11Player2Icon;
    private ImageView coin93Player1Icon;
    private ImageView coin93Player2Icon;
    private ImageView coin82Player1Icon;
    private ImageView cloudIconThree;
    private ImageView coin17Player1Icon;
    private ImageView coin17Player2Icon;
    private ImageView coin84Player1Icon;
    private ImageView coin84Player2Icon;

    /**
     * Tappable coin squares. They are cast to LinearLayout, so the layout must declare them as
     * LinearLayout or the cast in initViews throws ClassCastException.
     */
    private LinearLayout coin5Layout;
    private LinearLayout coin48Layout;
    private LinearLayout coin60Layout;

    private LinearLayout coin93Layout;
    private LinearLayout coin82Layout;
    private LinearLayout coin52Layout;
    private LinearLayout coin38Layout;
    private LinearLayout coin74Layout;
    /**
     * Per-player corner markers for the card squares. Red cards sit on 9, 32, 44 and 97 and black
     * cards on 3, 50, 62 and 78.
     */
    private ImageView red9Player1Icon;
    private ImageView red9Player2Icon;
    private ImageView red32Player1Icon;
    private ImageView red32Player2Icon;
    private ImageView red44Player1Icon;
    private ImageView red44Player2Icon;
    private ImageView red97Player1Icon;
    private ImageView red97Player2Icon;
    private ImageView black3Player1Icon;
    private ImageView black3Player2Icon;
    private ImageView black50Player1Icon;
    private ImageView black50Player2Icon;
    private ImageView black62Player1Icon;
    private ImageView black62Player2Icon;
    private ImageView black78Player1Icon;
    private ImageView black78Player2Icon;
    /**
     * Tappable card squares, cast to LinearLayout just like the coin squares.
     */
    private LinearLayout red9Layout;
    private LinearLayout red32Layout;
    private LinearLayout red44Layout;
    private LinearLayout red97Layout;
    private LinearLayout black3Layout;
    private LinearLayout black50Layout;
    private LinearLayout black62Layout;
    private LinearLayout black78Layout;
    /**
     * idleProgressBar is progressbar_player1, the player 1 counterpart of player2ProgressBar.
     */
    private ProgressBar player2ProgressBar;
    private ProgressBar idleProgressBar;
    /**
     * tv_player_turn.
     */
    private TextView turnLabel;

    // Looks up the game screen's views and registers this activity as their click listener.
    private void initViews() {
        // Must run after setContentView has inflated the game layout. findViewById returns null
        // for an id that is not in the current hierarchy, and a view whose declared type differs
        // from its cast throws ClassCastException on that line.
        pawnHighlight = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.image_view_quit_game);
        soundIcon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.image_view_sound_on_off);
        imageThree = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_player2_coin_icon);
        imageTwo = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card_player2);
        imageOne = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card_player2);
        // Profile pictures of player 1 and player 2.
        defaultAvatar = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_player1_profile_pic);
        player2Avatar = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_player2_profile_pic);
        arrowIcon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_arrow);
        gameContainer = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_player1);
        // ll_player2, the player 2 header, which is registered for clicks along with ll_player1.
        playerInfoLayout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_player2);
        errorLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_no_internet);
        pawnShadow = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.img_view_quit_match_game);
        infoPanel = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_info_screen);
        infoRedCardLayout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_info_red_card);
        infoBlackCardLayout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_info_black_card);
        detailPanel = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_info_screen_pouch);
        // Views of the info screen. valueText is bound to tv_info6.
        infoImage = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.image_view_info_icon);
        infoTitle = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_info_title);
        infoLineOne = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_info1);
        infoLineTwo = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_info2);
        infoLineThree = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_info3);
        valueText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_info6);
        // The four cancel labels are needed only to attach the listener, so they stay local.
        TextView cancelInfoText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_cancel_info);
        TextView cancelPouchText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_cancel_info_pouch);
        TextView cancelBlackCardText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_cancel_black_card);
        TextView cancelRedCardText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_cancel_red_card);
        // tv_player2 is player 2's name label. tv_player1 below is player 1's.
        player2NameLabel = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_player2);
        player1NameText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_player1);
        player2CoinsText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_coins_count_player2);
        player1CoinsText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_coins_count_player1);
        player1AntiPoisonText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_red_card_count_player1);
        infoTextThree = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_red_card_count_player2);
        coinsText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_black_card_count_player1);
        infoTextTwo = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_black_card_count_player2);
        player2AntiPoisonCountText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_anti_posion_count_player2);
        player1AntiPoisonCountText = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_anti_posion_count_player1);
        RelativeLayout containerLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_container);
        // These two are rl_placeOffer and rl_placeOffer1, not board cells.
        boardContainer = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_placeOffer);
        cloudContainer = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_placeOffer1);
        // Board cells 1 to 100 follow in order, each rl_positionN bound to one field. None of
        // these cells gets a click listener here.
        boardLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position1);
        boardOverlay = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position2);
        position3Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position3);
        player2Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position4);
        boardLayout2 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position5);
        dice1Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position6);
        dice2Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position7);
        boardTopRow = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position8);
        boardLeftColumn = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position9);
        boardMidRow = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position10);
        playerPanelOne = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position11);
        hintLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position12);
        blackCardLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position13);
        position14Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position14);
        position15Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position15);
        centerLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position16);
        position17Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position17);
        cornerPanelThree = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position18);
        edgePanel = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position19);
        position20Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position20);
        position21Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position21);
        position22Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position22);
        position23Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position23);
        position24Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position24);
        buttonLayoutOne = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position25);
        counterLayoutOne = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position26);
        position27Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position27);
        position28Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position28);
        position29Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position29);
        position30Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position30);
        position31Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position31);
        position32Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position32);
        position33Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position33);
        position34Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position34);
        position35Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position35);
        position36Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position36);
        position37Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position37);
        position38Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position38);
        position39Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position39);
        position40Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position40);
        position41Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position41);
        position42Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position42);
        // Cells 43 to 49 land in fields whose names carry no cell number. For example, leftLayout
        // is cell 43 and antiPoisonLayout is cell 47.
        leftLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position43);
        panelLayout2 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position44);
        overlayLayout2 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position45);
        cornerLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position46);
        antiPoisonLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position47);
        statusLayoutTwo = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position48);
        infoLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position49);
        overlayLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position50);
        panelLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position51);
        bottomPanel = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position52);
        ladderPanel = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position53);
        position54Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position54);
        coinPanel = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position55);
        position56Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position56);
        diceLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position57);
        position58Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position58);
        coinPouchLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position59);
        boardBottomRow = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position60);
        boardRightColumn = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position61);
        panelMidRow = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position62);
        playerPanelTwo = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position63);
        playerPanelFour = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position64);
        position65Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position65);
        position66Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position66);
        position67Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position67);
        // player1AntiPoisonLayout is board cell 68, not an anti-poison counter.
        player1AntiPoisonLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position68);
        cornerPanelTwo = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position69);
        coinOneLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position70);
        position71Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position71);
        position72Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position72);
        position73Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position73);
        position74Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position74);
        leftPanel = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position75);
        position76Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position76);
        buttonLayoutTwo = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position77);
        counterLayoutTwo = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position78);
        position79Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position79);
        position80Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position80);
        cloudPanelOne = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position81);
        position82Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position82);
        position83Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position83);
        cloudPanelThree = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position84);
        position85Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position85);
        position86Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position86);
        cloudPanelFour = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position87);
        position88Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position88);
        position89Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position89);
        position90Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position90);
        position91Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position91);
        position92Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position92);
        exitLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position93);
        position94Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position94);
        position95Layout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position95);
        footerLayout = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position96);
        // The last four cells, 97 to 100, are named tile97 to tile100.
        tile97 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position97);
        tile98 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position98);
        tile99 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position99);
        tile100 = (RelativeLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_position100);
        diceButton = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.img_view_dice_play);
        TextView tv2Text = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv2);
        // Corner markers for each coin square, player 1 then player 2.
        coin5Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin5_corner_player1);
        coin5Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin5_corner_player2);
        coin48Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin48_corner_player1);
        coin48Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin48_corner_player2);
        coin60Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin60_corner_player2);
        coin60Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin60_corner_player1);
        coin65Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin65_corner_player1);
        coin65Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin65_corner_player2);
        coin71Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin71_corner_player1);
        coin71Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin71_corner_player2);
        coin95Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin95_corner_player1);
        coin95Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin95_corner_player2);
        coin26Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin26_corner_player1);
        // The player-2 marker of coin 26 is stored in cloudIconOne.
        cloudIconOne = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin26_corner_player2);
        coin11Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin11_corner_player1);
        coin11Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin11_corner_player2);
        coin93Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin93_corner_player1);
        coin93Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin93_corner_player2);
        coin82Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin82_corner_player1);
        // The player-2 marker of coin 82 is stored in cloudIconThree.
        cloudIconThree = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin82_corner_player2);
        coin17Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin17_corner_player1);
        coin17Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin17_corner_player2);
        coin84Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin84_corner_player1);
        coin84Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_coin84_corner_player2);
        // Coin square containers. The ids for 95, 84, 93 and 82 carry an extra underscore
        // (rl_coin_position_95), and references to them must keep it.
        coin5Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position5);
        coin48Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position48);
        coin60Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position60);
        coin65Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position65);
        coin71Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position71);
        coin95Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position_95);
        coin84Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position_84);
        coin26Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position26);
        coin17Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position17);
        coin11Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position11);
        coin93Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position_93);
        coin82Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position_82);
        // The coin squares 52, 38 and 74 have containers here but no corner-marker fields.
        coin52Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position52);
        coin38Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position38);
        coin74Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_coin_position74);
        // Red-card markers for squares 9, 32, 44 and 97, player 1 then player 2.
        red9Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card9_corner_player1);
        red9Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card9_corner_player2);
        red32Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card32_corner_player1);
        red32Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card32_corner_player2);
        red44Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card44_corner_player1);
        red44Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card44_corner_player2);
        red97Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card97_corner_player1);
        red97Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_red_card97_corner_player2);
        // Black-card markers for squares 3, 50, 62 and 78, player 1 then player 2.
        black3Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card3_corner_player1);
        black3Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card3_corner_player2);
        black50Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card50_corner_player1);
        black50Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card50_corner_player2);
        black62Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card62_corner_player1);
        black62Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card62_corner_player2);
        black78Player1Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card78_corner_player1);
        black78Player2Icon = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.iv_black_card78_corner_player2);
        // Card square containers. Lookup order does not matter, only each id does, so black62 may
        // come before black50.
        red9Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_red_card_position9);
        red32Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_red_card_position32);
        red44Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_red_card_position44);
        red97Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_red_card_position97);
        black3Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_black_card_position3);
        black62Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_black_card_position62);
        black50Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_black_card_position50);
        black78Layout = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.rl_black_card_position78);
        player2ProgressBar = (ProgressBar) findViewById(com.ixnebex.snakeandladder.R.id.progressbar_player2);
        idleProgressBar = (ProgressBar) findViewById(com.ixnebex.snakeandladder.R.id.progressbar_player1);
        turnLabel = (TextView) findViewById(com.ixnebex.snakeandladder.R.id.tv_player_turn);
        // ll_info_screen_turn_missed.
        hintPanel = (LinearLayout) findViewById(com.ixnebex.snakeandladder.R.id.ll_info_screen_turn_missed);
        // The ids imageViewPlayer, imageViewPlayer1 and imageViewPlayer2 go to diceLocationImage,
        // boardImage and player2Pawn, and all three are clickable.
        diceLocationImage = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.imageViewPlayer);
        boardImage = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.imageViewPlayer1);
        player2Pawn = (ImageView) findViewById(com.ixnebex.snakeandladder.R.id.imageViewPlayer2);
        // Listeners are attached only after every lookup. A missing id therefore shows up as a
        // NullPointerException on one of these lines rather than at its findViewById call.
        diceLocationImage.setOnClickListener(this);
        boardImage.setOnClickListener(this);
        diceButton.setOnClickListener(this);
        pawnHighlight.setOnClickListener(this);
        soundIcon.setOnClickListener(this);
        player2Pawn.setOnClickListener(this);
        // Each cancel label closes its own info screen through the shared onClick.
        cancelInfoText.setOnClickListener(this);
        cancelPouchText.setOnClickListener(this);
        cancelBlackCardText.setOnClickListener(this);
        cancelRedCardText.setOnClickListener(this);
        // Coin squares, then red-card and black-card squares, all share this activity as their
        // listener. onClick has to identify the square from the clicked view.
        coin5Layout.setOnClickListener(this);
        coin11Layout.setOnClickListener(this);
        coin17Layout.setOnClickListener(this);
        coin26Layout.setOnClickListener(this);
        coin48Layout.setOnClickListener(this);
        coin60Layout.setOnClickListener(this);
        coin65Layout.setOnClickListener(this);
        coin65Layout.setOnClickListener(this);
        coin71Layout.setOnClickListener(this);
        coin82Layout.setOnClickListener(this);
        coin84Layout.setOnClickListener(this);
        coin93Layout.setOnClickListener(this);
        coin95Layout.setOnClickListener(this);
        coin38Layout.setOnClickListener(this);
        coin52Layout.setOnClickListener(this);
        coin74Layout.setOnClickListener(this);
        red9Layout.setOnClickListener(this);
        red32Layout.setOnClickListener(this);
        red44Layout.setOnClickListener(this);
        red97Layout.setOnClickListener(this);
        black3Layout.setOnClickListener(this);
        black50Layout.setOnClickListener(this);
        black62Layout.setOnClickListener(this);
        black78Layout.setOnClickListener(this);
        // The two player headers and the quit-match image are the last click sources registered.
        gameContainer.setOnClickListener(this);
        playerInfoLayout.setOnClickListener(this);
        pawnShadow.setOnClickListener(this);
    }

}
