package com.ixnebex.snakeandladderapp;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.p;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.listener.BaseCallback;
import com.ixnebex.snakeandladderapp.callbacks.GameEventListener;
import com.ixnebex.snakeandladderapp.dialogs.LoosingScreenFragment;
import com.ixnebex.snakeandladderapp.dialogs.WinningScreenFragment;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.BoardCell;
import com.ixnebex.snakeandladderapp.model.BoardSlot;
import com.ixnebex.snakeandladderapp.model.PlayerSlot;
import com.ixnebex.snakeandladderapp.model.TileView;
import com.ixnebex.snakeandladderapp.utils.Constants;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//This class is where the whole game is implemented, it includes game UI and game logic functions:
public class GameUIActivity extends AppCompatActivity implements View.OnClickListener,SoundPool.OnLoadCompleteListener,BaseCallback,Thread.UncaughtExceptionHandler, GameEventListener {
    private TextView valueText,player1NameText,player2NameLabel,turnLabel;
    private LinearLayout infoPanel,detailPanel,hintPanel;
    private int counterOne=0;
    private int counterThree=0;
    private boolean canRoll=true;
    private boolean isMultiplayer =false;

    /**
     * True marks a challenge match. The entry fee then comes from preferences, and the
     * "isChallenge" preference is cleared when the match ends.
     */
    private boolean delayTurnSwitch =false;

    private CountDownTimer idleTimer;
    private int tickCount;
    private int currentStep;


   // ==================================================================================

    //Initializing ladders points:
    private final int[] ladderCells ={5,48,60,71,84,26,11,93};
    //Initializing snake bites points:
    private final int[] snakeCells ={38,74,52};

    //Initialing the objects of pieceViews that contains all piece images dynamically
    private HashMap<Integer, BoardCell> coinStates;
    private Map<Integer, TileView> bonusTileMap;
    private Map<Integer,BoardSlot>coinsByPlayerTwo;
    private SparseArray<PlayerSlot> pieceViews;
    private List<Integer> occupiedmessage;

    private  int player1Position=0;
    private int player2Position=0;


    private int coinTallyOne =0;
    private int coinTallyTwo =0;

    private int coinCountOne=0;
    private int coinCountTwo=0;

    private ImageView coin5Player1Icon,coin5Player2Icon,coin11Player1Icon,coin11Player2Icon,coin17Player1Icon,coin17Player2Icon,
            coin26Player1Icon,cloudIconOne,coin48Player1Icon,coin48Player2Icon,coin60Player1Icon,coin60Player2Icon,
            coin71Player1Icon,coin71Player2Icon,coin82Player1Icon,coin82Player2Icon,coin84Player1Icon,
            coin84Player2Icon,coin93Player1Icon,coin93Player2Icon,coin95Player1Icon,coin95Player2Icon,coin65Player1Icon,coin65Player2Icon;

    private ProgressBar timerProgress;


    private int entryValue=750;


    private LinearLayout coin5Layout,coin48Layout,coin60Layout,coin93Layout,coin82Layout,black3Layout,black50Layout,
            black62Layout,black78Layout,coin71Layout,coin84Layout,coin26Layout,coin11Layout,coin65Layout,coin95Layout,coin17Layout;

    private ImageView backgroundImage,black3Player1Icon,black3Player2Icon,black50Player1Icon,black50Player2Icon
            ,black62Player1Icon,black62Player2Icon,black78Player1Icon,black78Player2Icon;

    private RelativeLayout position28Layout,position82Layout,position83Layout,position91Layout,position88Layout,position85Layout,cloudPanelOne,cloudPanelFour,cellLayout,squareLayout,tileLayout,counterLayoutOne,overlayLayout;
    private  RelativeLayout player2Layout;
    private RelativeLayout boardLayout2;


    /**
     * Passed on as "matchType" to both result screens and to saveMatchRecord.
     */
    private int gameMode=0;
    /**
     * Set to 0 by endMatchLoss and to 1 by endMatchWin, just before the result screen is built.
     */
    private int matchStatus=0;

    private int snakeBites=0;

    private int player2SnakeBites=0;

    private int ladderClimbs=0;

    private int player2LadderClimbs=0;
    private int killsByPlayer1 =0;
    private int killCount =0;
    private int antiPoisonUsed=0;
    private int player2AntiPoison=0;
    private int turnsPlayed=0;
    private int player2TurnsPlayed=0;
    private long startTime;
    private long stopTime;
    private long matchDuration;



    private RelativeLayout errorLayout;

    private e.a.g.a_2 adDisposable = new e.a.g.a_2();

   private AppPreferences preferences;


    private p<String> soundEvents = new p<>();
    private SoundPool soundPool;

   // =====================================================================

    private void showValueScreen() {
        // INVISIBLE keeps the info panel's space in the layout, so swapping panels does not shift
        // the views around them.
        infoPanel.setVisibility(View.INVISIBLE);
        detailPanel.setVisibility(View.VISIBLE);
        valueText.setText("- Value : " + entryValue);


    }



    /**
     * The amount is the finishing position plus a mode bonus. Multiplayer is checked before
     * challenge, so it wins if both flags are set. For example, position 57 in a challenge with
     * entryFee "20" gives "77".
     */
    private String getEntryAmount(int score) {
        int baseAmount = score; // Start with the player's position as the base
        int totalAmount;

        if (isMultiplayer) {
            totalAmount = baseAmount + Constants.MAX_COINS; // Add max coins for multiplayer
        } else if (delayTurnSwitch) {
            // parseInt throws NumberFormatException if the stored entry fee is not a plain
            // integer.
            totalAmount = baseAmount + Integer.parseInt(preferences.getString("entryFee")); // Add entry fee for challenge mode
        } else {
            totalAmount = baseAmount + Constants.MIN_COINS; // Add minimum coins otherwise
        }

        return String.valueOf(totalAmount); // Return as a string
    }




    /**
     * Player 1 always reveals the piece. Player 2 reveals it only in multiplayer or challenge
     * matches. coinId must be a key of coinsByPlayerTwo (3, 50, 62 or 78), or get() returns null
     * and setFlagA throws NullPointerException.
     */
    private void revealPlayerOnePiece(int coinId,ImageView playerImageView){

        int opponentIconId = playerImageView.getId();
        switch (opponentIconId) {
            case R.id.imageViewPlayer1:
                BoardSlot playerOneCoin = coinsByPlayerTwo.get(coinId);
                playerOneCoin.setFlagA(true);

                ImageView playerOneIcon = playerOneCoin.getFirstImage();
                playerOneIcon.setVisibility(View.VISIBLE);
                hidePieceAt(coinId);

                break;

            case R.id.imageViewPlayer2:
                if (isMultiplayer || delayTurnSwitch) {
                   BoardSlot playerTwoCoin = coinsByPlayerTwo.get(coinId);
                    playerTwoCoin.setFlagB(true);
                    ImageView opponentIcon = playerTwoCoin.getSecondImage();
                    opponentIcon.setVisibility(View.VISIBLE);
                    hidePieceAt(coinId);
                }


                break;
            default:
                // Any other view id leaves the board untouched.
                return ;
        }



    }



    /**
     * A null reply, a malformed reply, or one whose status/message is not "200"/"sussess" shows
     * the error layout. Every path that gets past the first check ends with resetBoardState.
     */
    private void handleResponse(String str) {
        if(str!=null){
            // A non-null reply without the "sussess" token returns here without touching the error
            // layout or the board.
            if(!str.contains("sussess")){
                return ;
            }

            try {
                JSONObject object=new JSONObject(str);
                String status=object.getString("status");
                String message=object.getString("message");
                // Only an exact "200" status with message "sussess" counts as success and hides
                // the error layout.
                if(status.equals("200")&&message.equals("sussess")){

                    if(errorLayout.getVisibility()==View.VISIBLE){
                        errorLayout.setVisibility(View.INVISIBLE);
                    }
                }
                else{
                    errorLayout.setVisibility(View.VISIBLE);

                }
                resetBoardState();
            } catch (JSONException e) {
                errorLayout.setVisibility(View.VISIBLE);
                resetBoardState();
            }

        }
        else{
            errorLayout.setVisibility(View.VISIBLE);
            resetBoardState();
        }
    }



    private void initPlayerPieces() {
        // These keys are the only cells revealPlayerOnePiece can look up.
        coinsByPlayerTwo = new HashMap<>();
        coinsByPlayerTwo.put(3, new BoardSlot(false,false,3,black3Player1Icon,black3Player2Icon,black3Layout));
        coinsByPlayerTwo.put(50, new BoardSlot(false,false,50,black50Player1Icon,black50Player2Icon,black50Layout));
        coinsByPlayerTwo.put(62, new BoardSlot(false,false,62,black62Player1Icon,black62Player2Icon,black62Layout));
        coinsByPlayerTwo.put(78, new BoardSlot(false,false,78,black78Player1Icon,black78Player2Icon,black78Layout));

    }


    private void showPlayer2Turn2() {
        hintPanel.setVisibility(View.VISIBLE);
        turnLabel.setText(player2NameLabel.getText().toString() + " Turn");
        hideAfterDelay();
    }









    /**
     * This follows the same rules as revealPlayerOnePiece, but for ladder cells in coinStates.
     * coinId must be one of the ladderCells values.
     */
    private void revealPlayerTwoPiece(int coinId,ImageView playerImageView){
        int playerImageChange = playerImageView.getId();
        switch (playerImageChange){
            case R.id.imageViewPlayer1:
                BoardCell playerOneImage = coinStates.get(coinId);
                playerOneImage.setFlagA(true);

                ImageView ourImageView = playerOneImage.getFirstImage();
                ourImageView.setVisibility(View.VISIBLE);
                hideTileAt(coinId);
                break;

            case R.id.imageViewPlayer2:
                if (isMultiplayer || delayTurnSwitch) {
                    BoardCell playerTwoImage = coinStates.get(coinId);
                    playerTwoImage.setFlagB(true);

                    ImageView secondImageView = playerTwoImage.getSecondImage();
                    secondImageView.setVisibility(View.VISIBLE);
                    hideTileAt(coinId);
                }
                break;

            default:
                return;



        }


    }






    /**
     * There are three outcomes. A challenge shows the losing screen and clears the challenge flag.
     * Single-player shows the losing screen. Multiplayer hands the match to endMatchWin for the
     * other player.
     */
    private void endMatchLoss(String looser){

        soundEvents.b("playLoosingScreenSound");
        matchStatus=0;
        // startTime and stopTime must both be set before this point, or the duration is
        // meaningless.
        matchDuration = stopTime - startTime;//StopTime-startTime(Total MatchTime)

        if(delayTurnSwitch) {

            preferences.setBoolean("isChallenge", false);
            String matchDurationText = String.valueOf(matchDuration);

            String winner1;
            String winner2;
            String replyCoins;

            if (looser.equals(preferences.getString("player1Name"))) {
                winner2 = preferences.getString("player2Name"); // "player2Name"
                // "playerScore" carries the losing side's counter: counterOne when player 1 lost,
                // counterThree otherwise.
                winner1 = String.valueOf(counterOne);
            } else {
                winner2 = preferences.getString("player1Name");
                winner1 = String.valueOf(counterThree); // Convert persons score to string
            }

            String losingCoins = getLosingAmount(0);
            String scoreText=counterThree+"-"+counterOne;
            String playerStats1= String.valueOf(turnsPlayed);
            String playerStats2= String.valueOf(antiPoisonUsed);
            String playerStats3=String.valueOf(snakeBites);
            String playerStats4= String.valueOf(ladderClimbs);
            String playerStats5= String.valueOf(killsByPlayer1);
            String playerStats6= String.valueOf(killCount);
            cancelPendingTimers();
            FragmentManager fm4 = getSupportFragmentManager(); //fm4 == fragmentManager
            LoosingScreenFragment loosingScreenFragment = new LoosingScreenFragment();
            Bundle bundle4 = new Bundle();
            replyCoins=preferences.getString("entryFee");


            //Sending information to fragment for LoseScreenFragment Class------------------------
            bundle4.putString("loosinggPlayerName", looser);
            bundle4.putString("winningPlayerName", winner2);
            bundle4.putString("player1Score", String.valueOf(counterOne));
            bundle4.putString("player2Score", String.valueOf(counterThree));
            bundle4.putString("replayCoins", replyCoins);
            bundle4.putString("winningPlayerCoins", losingCoins);
            bundle4.putString("turnsPlayed", playerStats1);
            bundle4.putString("antiPoisonUsed", playerStats2);
            bundle4.putString("snakeBites", playerStats3);
            bundle4.putString("ladderClimbed", playerStats4);
            bundle4.putString("youKilledOpp", playerStats5);
            bundle4.putString("OppKilledYou", playerStats6);
            bundle4.putString("matchType", String.valueOf(gameMode));
            bundle4.putString("matchStatus", String.valueOf(matchStatus));
            bundle4.putString("redCards", "0");
            bundle4.putString("blackCards", "0");
            bundle4.putString("matchDuration", matchDurationText);
            bundle4.putString("playerScore", winner1);

            saveMatchRecord(playerStats1,losingCoins,playerStats2, playerStats3,playerStats4,playerStats5,playerStats6,"0","0",gameMode
                    , matchStatus,winner1,looser);



            // The ad subscription is disposed before the result screen opens.
            adDisposable.dispose();
            loosingScreenFragment.setArguments(bundle4);
            loosingScreenFragment.show(fm4, "Loosing  Screen");//OPENING FRAGMENT LOOSING SCREEN:

            bundle4.putString("entryfee",String.valueOf(0));//Entry fee
        }
        else {
            if (!isMultiplayer) {
                String replyCoins = isMultiplayer ? "100" : "50";
                String winner2;
                // In single-player the computer loses under the name "Comp". Any other loser name
                // makes player 2 the winner.
                if (looser.equals("Comp")) {
                    winner2 = preferences.getString("player1Name");
                } else {
                    winner2 = preferences.getString("player2Name");
                }
                String winner1 = String.valueOf(counterOne); // Convert  score to string
                String losingCoins = getLosingAmount(0);
                String scoreText = counterOne + "-" + counterThree;
                String playerStats1 = String.valueOf(turnsPlayed);
                String playerStats2 = String.valueOf(antiPoisonUsed);
                String playerStats3 = String.valueOf(snakeBites);
                String playerStats4 = String.valueOf(ladderClimbs);
                String playerStats5 = String.valueOf(killsByPlayer1);
                String playerStats6 = String.valueOf(killCount);
                cancelPendingTimers();

                FragmentManager fm4 = getSupportFragmentManager(); //fm4 == fragmentManager
                LoosingScreenFragment loosingScreenFragment = new LoosingScreenFragment();
                Bundle bundle4 = new Bundle();


                //Sending information to fragment for LoseScreenFragment Class
                bundle4.putString("loosinggPlayerName", looser);
                bundle4.putString("winningPlayerName", winner2);
                bundle4.putString("player1Score", String.valueOf(counterOne));
                bundle4.putString("player2Score", String.valueOf(counterThree));
                bundle4.putString("replayCoins", replyCoins);
                bundle4.putString("winningPlayerCoins", losingCoins);
                bundle4.putString("turnsPlayed", playerStats1);
                bundle4.putString("antiPoisonUsed", playerStats2);
                bundle4.putString("snakeBites", playerStats3);
                bundle4.putString("ladderClimbed", playerStats4);
                bundle4.putString("youKilledOpp", playerStats5);
                bundle4.putString("OppKilledYou", playerStats6);


                String matchDurationText = String.valueOf(matchDuration);
                bundle4.putString("matchDuration", matchDurationText);

                bundle4.putString("matchType", String.valueOf(gameMode));
                bundle4.putString("matchStatus", String.valueOf(matchStatus));
                bundle4.putString("redCards", "0");
                bundle4.putString("blackCards", "0");
                bundle4.putString("playerScore",winner1 );

                saveMatchRecord(playerStats1,losingCoins,playerStats2, playerStats3,playerStats4,playerStats5,playerStats6,"0","0",gameMode
                        , matchStatus,winner1,looser);



                adDisposable.dispose();
                loosingScreenFragment.setArguments(bundle4);
                loosingScreenFragment.show(fm4, "Loosing  Screen");
            }else {
                if(looser.equals(preferences.getString("player1Name"))){
                    String winnerName = preferences.getString("player2Name");
                    // endMatchWin sets matchStatus back to 1, so a multiplayer loss is recorded
                    // and shown as the other player's win.
                    endMatchWin(winnerName);
                    // The coin totals are updated only after endMatchWin has read
                    // coinTally/coinCount. The winning screen therefore shows the values from
                    // before this update.
                    addCoinsLeft(player2Position);
                    int coinPosition=coinTallyTwo;
                    int coinCount=coinCountTwo;
                    updateCoinTotals(coinPosition, coinCount);

                }else {

                    String winnerName2 = preferences.getString("player1Name");
                    endMatchWin(winnerName2);
                    addCoinsLeft(player1Position);
                    int coinPosition=coinTallyOne;
                    int coinCount=coinCountOne;
                    updateCoinTotals(coinPosition, coinCount);

                }


            }



        }
    }




    /**
     * This returns true only for the snakeCells entries (38, 74, 52). Ladder cells and all other
     * cells give false.
     */
    private boolean isSpecialTile(int position){

        boolean snakePresent = false;
        for (int snake_ : snakeCells) {
            if (position == snake_) {
                snakePresent = true;
                break;

            }
        }
        return snakePresent;
    }



    // Initialize views - Initialing 8 ladders:
    private void initLadderTiles(){
        // The keys must stay identical to ladderCells, so every cell that isLadderCell accepts has
        // a BoardCell here.
        coinStates=new HashMap<>();
        coinStates.put(5, new BoardCell(false,false,5,coin5Player1Icon,coin5Player2Icon,coin5Layout));
        coinStates.put(48, new BoardCell(false,false,48,coin48Player1Icon,coin48Player2Icon,coin48Layout));
        coinStates.put(60, new BoardCell(false,false,60,coin60Player1Icon,coin60Player2Icon,coin60Layout));
        coinStates.put(71, new BoardCell(false,false,71,coin71Player1Icon,coin71Player2Icon,coin71Layout));
        coinStates.put(84, new BoardCell(false,false,84,coin84Player1Icon,coin84Player2Icon,coin84Layout));
        // Cell 26 uses cloudIconOne as its player 2 image, unlike the other ladder cells.
        coinStates.put(26, new BoardCell(false,false,26,coin26Player1Icon,cloudIconOne,coin26Layout));
        coinStates.put(11, new BoardCell(false,false,11,coin11Player1Icon,coin11Player2Icon,coin11Layout));
        coinStates.put(93, new BoardCell(false,false,93,coin93Player1Icon,coin93Player2Icon,coin93Layout));

    }

    private void showPlayer1Turn(){
        hintPanel.setVisibility(View.VISIBLE);
        turnLabel.setText(player1NameText.getText().toString() + " Turn");
        hideAfterDelay();

    }


    private void revealSnakeTile(int coinId,ImageView playerImageView){
        int viewId = playerImageView.getId();
        switch (viewId) {
            case R.id.imageViewPlayer1:


                PlayerSlot playerOne = pieceViews.get(coinId);
                playerOne.setFlagA(true);
                ImageView bigCoinOne = playerOne.getFirstImage();
                bigCoinOne.setVisibility(View.VISIBLE);
                hideTileHolder(coinId);





                break;

            case R.id.imageViewPlayer2:

                if (isMultiplayer) {
                    PlayerSlot playerTwo = pieceViews.get(coinId);
                    playerTwo.setFlagB(true);
                    ImageView bigIconTwo = playerTwo.getSecondImage();
                    bigIconTwo.setVisibility(View.VISIBLE);
                    hideTileHolder(coinId);
                }



                if (delayTurnSwitch) {
                    PlayerSlot playerTwo = pieceViews.get(coinId);
                    playerTwo.setFlagB(true);
                    ImageView bigIconTwo = playerTwo.getSecondImage();
                    bigIconTwo.setVisibility(View.VISIBLE);
                    hideTileHolder(coinId);
                }






                break;
            default:
                return ;


        }

    }


    /**
     * This shows the winning screen and saves the record for the winner. Any name that does not
     * match player 1's label, ignoring case, is treated as player 2. The stats and kill counts are
     * then read from player 2's side.
     */
    private void endMatchWin(String winner) {
        soundEvents.b("playWinningScreenSound");
        matchDuration = stopTime - startTime;//StopTime-startTime(Total MatchTime)
        matchStatus=1;
        cancelPendingTimers();

        String loser1;
        String replyCoins;
        String winningCoins;
        String winningPlayerScore;
        String playerStats1;
        String playerStats2;
        String playerStats3;
        String playerStats4;
        String playerStats5;
        String playerStats6;
        String playerScore;
        if (isMultiplayer) {
            // The replay cost is 100 in multiplayer, the stored entry fee in a challenge, and 50
            // otherwise.
            replyCoins = "100";
        }else if(delayTurnSwitch){
            replyCoins=preferences.getString("entryFee");

            preferences.setBoolean("isChallenge", false);
        }else {

            replyCoins = "50";
        }


        int redCards;
        int blackCards;
        String losingCoins;
        if(winner.equalsIgnoreCase(player1NameText.getText().toString())){
            loser1=player2NameLabel.getText().toString();
            winningCoins = getEntryAmount(player1Position);
            // The same amount goes to "winningPlayerCoins" and to saveMatchRecord.
            losingCoins=winningCoins;
            winningPlayerScore=counterOne+"-"+counterThree;
            playerStats1= String.valueOf(turnsPlayed);
            playerStats2= String.valueOf(antiPoisonUsed);
            playerStats3=String.valueOf(snakeBites);
            playerStats4= String.valueOf(ladderClimbs);
            playerStats5= String.valueOf(killsByPlayer1);
            playerStats6= String.valueOf(killCount);
            playerScore= String.valueOf(counterOne);
            redCards=coinTallyOne;
            blackCards=coinCountOne;
        }else {
            loser1=player1NameText.getText().toString();
            winningCoins = getEntryAmount(player2Position);
            losingCoins=winningCoins;
            winningPlayerScore=counterThree+"-"+counterOne;
            playerStats1= String.valueOf(player2TurnsPlayed);
            playerStats2= String.valueOf(player2AntiPoison);
            playerStats3=String.valueOf(player2SnakeBites);
            playerStats4= String.valueOf(player2LadderClimbs);
            // From player 2's side, the kill counters swap roles: killCount is their kills and
            // killsByPlayer1 is their deaths.
            playerStats5= String.valueOf(killCount);
            playerStats6= String.valueOf(killsByPlayer1);
            playerScore= String.valueOf(counterThree);
            redCards=coinTallyTwo;
            blackCards=coinCountTwo;
        }

        FragmentManager fm4 = getSupportFragmentManager(); //fm4 == fragmentManager
        WinningScreenFragment winningScreen = new WinningScreenFragment();
        Bundle bundle4 = new Bundle();


        //Sending information to fragment for WinningScreenFragment Class
        bundle4.putString("winningPlayerName", winner);
        bundle4.putString("loosinggPlayerName", loser1);
        bundle4.putString("winningPlayerCoins", losingCoins);
        bundle4.putString("winningScore", winningPlayerScore);
        bundle4.putString("replayCoins", replyCoins);
        bundle4.putString("turnsPlayed", playerStats1);
        bundle4.putString("antiPoisonUsed", playerStats2);
        bundle4.putString("snakeBites", playerStats3);
        bundle4.putString("ladderClimbed", playerStats4);
        bundle4.putString("youKilledOpp", playerStats5);
        bundle4.putString("OppKilledYou", playerStats6);


        String matchDurationText = String.valueOf(matchDuration);
        bundle4.putString("matchDuration", matchDurationText);
        bundle4.putString("matchType", String.valueOf(gameMode));
        bundle4.putString("matchStatus", String.valueOf(matchStatus));
        bundle4.putString("redCards",String.valueOf(redCards) );//RED CARD:
        bundle4.putString("blackCards",String.valueOf(blackCards) );//BLACK CARD:

        bundle4.putString("playerScore",playerScore );


               // Sending Everything to DataBase here winner will save its scores and everything
                String playerStats11=String.valueOf(playerStats1);
                String playerStats22=String.valueOf(playerStats2);
                String playerStats33=String.valueOf(playerStats3);

                String playerStats44=String.valueOf(playerStats4);

                String playerStats55=String.valueOf(playerStats5);

                String playerStats66=String.valueOf(playerStats6);

                String redCardsByPerson=String.valueOf(redCards);

                String blackCardsByPerson=String.valueOf(blackCards);
                String playerPointsByPerson=String.valueOf(playerScore);
                int matchMode=gameMode;
                int avatarImage=matchStatus;







        // Card counts are passed in black-then-red order here, and matchStatus goes in the
        // eleventh slot.
        saveMatchRecord(playerStats11,winningCoins, playerStats22, playerStats33, playerStats44, playerStats55, playerStats66, blackCardsByPerson, redCardsByPerson, matchMode, avatarImage, playerPointsByPerson, loser1);



        adDisposable.dispose();
        winningScreen.setArguments(bundle4);
        winningScreen.show(fm4, "Winning Screen");
    }



    /**
     * An empty list gives false. occupiedmessage must be non-null, and a null element would throw
     * on intValue.
     */
    private boolean isOccupied(int pos){
        if(occupiedmessage.isEmpty()) return false;
        boolean occupied=false;
        for (Integer occupid_ : occupiedmessage) {
            if (pos == occupid_.intValue()) {
                occupied = true;
                break;

            }
        }

        return occupied;
    }


    // Initialize views - Initialing 4 pieces:
    private void initSnakeTiles(){

        // These keys (65, 95, 17, 82) are the cells revealSnakeTile can look up. SparseArray.get
        // returns null for any other key.
        pieceViews =new SparseArray<>();
        pieceViews.put(65,new PlayerSlot(false,false,65,coin65Player1Icon,coin65Player2Icon,coin65Layout));
        pieceViews.put(95,new PlayerSlot(false,false,48,coin95Player1Icon,coin95Player2Icon,coin95Layout));
        pieceViews.put(17,new PlayerSlot(false,false,18,coin17Player1Icon,coin17Player2Icon,coin17Layout));
        pieceViews.put(82,new PlayerSlot(false,false,82,coin82Player1Icon,coin82Player2Icon,coin82Layout));

    }

    /**
     * Each call replaces the turn countdown. When it runs out, player 1 loses the turn to player
     * 2.
     */
    private void startTurnTimer() {
        resetTimers();
        timerProgress.setProgress(0);

        idleTimer = new CountDownTimer(Constants.REQUEST_TIMEOUT_MS, Constants.DIALOG_DELAY_MS) {

            @Override
            public void onTick(long millisUntilFinished) {
                tickCount++;
                int totalMillis = (int) Constants.REQUEST_TIMEOUT_MS;
                int tickMillis = (int) Constants.DIALOG_DELAY_MS;
                // The progress bar shows the percentage of ticks elapsed. For example, a 10000 ms
                // total with 1000 ms ticks gives 10 steps of 10 each. DIALOG_DELAY_MS must not
                // exceed REQUEST_TIMEOUT_MS, or the divisor becomes 0 and this throws
                // ArithmeticException.
                timerProgress.setProgress((tickCount * 100) / (totalMillis / tickMillis));
            }

            @Override
            public void onFinish() {
                // tickCount is cleared only here, when the countdown finishes.
                tickCount = 0; // Reset tick count for next turn
                // Handle timer completion
                canRoll = false;
                // The timer is cleared so later code does not treat the finished timer as still
                // running.
                idleTimer = null;
                hideTurnBanner();
                showPlayer2Turn2();
                // A roll value of 0 moves player 1 no squares and passes the turn on.
                handleRollPlayer1(0);

            }
        }.start();
    }



    /**
     * This follows the same rules as revealPlayerOnePiece, but for bonusTileMap. coinId must be a
     * key of that map.
     */
    private void revealBonusTile(int coinId,ImageView playerImageView){
        int viewId = playerImageView.getId();
        switch (viewId) {
            case R.id.imageViewPlayer1:
                TileView playerOne = bonusTileMap.get(coinId);
                playerOne.setFlagA(true);
                ImageView coinImage = playerOne.getFirstImage();
                 coinImage.setVisibility(View.VISIBLE);

                hideSlot(coinId);
                break;

            case R.id.imageViewPlayer2:

                if (isMultiplayer || delayTurnSwitch) {
                    TileView playerTwo = bonusTileMap.get(coinId);
                    playerTwo.setFlagB(true);
                    ImageView coinImage = playerTwo.getSecondImage();
                    coinImage.setVisibility(View.VISIBLE);
                    hideSlot(coinId);
                }


                break;
            default:
                return ;


        }

    }


    /**
     * This is a linear scan of the eight ladderCells values. It is true only for an exact match.
     */
    private boolean isLadderCell(int pos){
      boolean hasLadder = false;
        for (int ladder_ : ladderCells) {
            if (pos == ladder_) {
                hasLadder = true;
                break;

            }
        }
        return hasLadder;
    }

























}
