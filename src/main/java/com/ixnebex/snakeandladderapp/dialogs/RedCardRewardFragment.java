/*
 * Shows a scratch-card dialog whose artwork and prize pool follow the card type stored under
 * "cardTypeClicked" in preferences. bindViews picks black or red drawables from that type. Tapping
 * the card plays the scratch sound and animation, and 1.5 seconds later the reveal draws a random
 * prize from the matching tier array, shows a matching message and adds the prize to the stored
 * "coinsLeft". A RewardsActivity host is then told through its CompletionCallback. Claim opens the
 * OTP dialog and closes this one, and Cancel just closes it.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.AppUtils;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.listener.CompletionCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.main.MyApp;
import com.ixnebex.snakeandladderapp.ui.RewardsActivity;

import java.util.Random;

/**
 * Setup runs in lifecycle order: onCreate caches preferences, context and the sound managers, and
 * onViewCreated binds views and reads the card type. A tap can only reach revealPrize after that,
 * and revealPrize relies on cardType already being set.
 */
public class RedCardRewardFragment extends DialogFragment implements View.OnClickListener {
    // Views
    private ImageView cardImage;
    private TextView valueText;
    private TextView cancelButton;
    private TextView claimButton;
    private TextView messageText;

    /**
     * Reset to false in onResume; onStop pauses the game music only while it is false.
     */
    private boolean dismissed;
    // Dependencies
    private RequestQueue requestQueue;

    private com.ixnebex.snakeandladderapp.main.AppPreferences prefs;
    private Context context;
    private com.ixnebex.snakeandladderapp.config.SoundManager musicPlayer;
    private com.ixnebex.snakeandladderapp.config.EffectSoundManager soundPlayer;
    // Prize pools
    private int[] miniRedPrizes = AppConfig.REWARD_TIERS_LOW;
    private int[] miniBlackPrizes = AppConfig.REWARD_TIERS_MID;
    private int[] royalBlackPrizes = AppConfig.REWARD_TIERS_HIGH;
    /**
     * Both royal card types draw from the same high-tier array. This initializer can read
     * royalBlackPrizes because field initializers run top to bottom.
     */
    private int[] royalRedPrizes = royalBlackPrizes;
    // Selection/state
    private String cardType;
    private int cardAnimRes; // resource id for animation
    private int revealImageRes; // resource id for revealed image
    private int claimBackgroundRes; // background for the revealed value text
    /**
     * Coins from the last draw. It stays 0 until a card is scratched, and 0 is also what prizeAt
     * returns for an unrecognized card type.
     */
    private int winnings;
    private CompletionCallback rewardListener;

    private void bindViews(View view) {
        this.cardImage = view.findViewById(R.id.iv_reward_red_card);
        ImageView loadingSpinner = view.findViewById(R.id.pb_scratch_reward);
        LinearLayout loadingScreen = view.findViewById(R.id.ll_loading_screen_scratch_reward);
        valueText = view.findViewById(R.id.tv_random_value_red_card);
        cancelButton = view.findViewById(R.id.tv_cancel_red_card);
        claimButton = view.findViewById(R.id.tv_claim_red_card);
        messageText = view.findViewById(R.id.tv_reward_message);

        cardImage.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        claimButton.setOnClickListener(this);
        // Claim stays disabled until revealPrize has drawn a prize.
        claimButton.setEnabled(false);

        // Any value other than "miniBlack" or "royalBlack", including null, falls through to the
        // red artwork. The same string later selects the prize pool in prizeAt and prizeCount.
        this.cardType = prefs.getString("cardTypeClicked");
        if ("miniBlack".equals(cardType) || "royalBlack".equals(cardType)) {
            // template currently set as black card appearance
            cardImage.setImageResource(R.drawable.ic_blackcard_reward);
            // configure resources for black reveal
            this.cardAnimRes = R.drawable.ic_black_card_anim;
            this.revealImageRes = R.drawable.ic_blackcard_reward;
            this.claimBackgroundRes = R.drawable.ic_scratch_card_op;
        } else {
            cardImage.setImageResource(R.drawable.ic_redcard_reward);
            // configure resources for red reveal
            this.revealImageRes = R.drawable.ic_redcard_reward;
            this.cardAnimRes = R.drawable.temp;
            this.claimBackgroundRes = R.drawable.ic_scratch_complete;
        }
    }

    /**
     * Maps cardType to its tier array. index must be below prizeCount() for the same type, or the
     * array access throws; types outside the four names yield 0.
     */
    private int prizeAt(int index) {
        if (cardType.equals("miniRed")) return miniRedPrizes[index];
        else if (cardType.equals("miniBlack")) return miniBlackPrizes[index];
        else if (cardType.equals("royalRed")) return royalRedPrizes[index];
        else if (cardType.equals("royalBlack")) return royalBlackPrizes[index];
        return 0;
    }

    /**
     * Adds winnings only when they are positive, so a zero draw leaves "coinsLeft" untouched; the
     * completion callback runs either way. Coins are credited here at reveal time, before the user
     * presses Claim.
     */
    private void addWinningsToCoins() {
        int coins = prefs.getInt("coinsLeft");
        if (winnings > 0) {
            prefs.setInt("coinsLeft", coins + winnings);
        }
        rewardListener.onComplete();
    }

    /**
     * Draws a uniform index in [0, prizeCount()). With min 0, max equals the count, so a
     * four-entry pool gives nextInt(4), which returns 0 to 3, and the prize is that array slot.
     * The text, the message and the balance update all follow from the single winnings value set
     * here.
     */
    private void revealPrize() {
        Random random = new Random();
        int count = prizeCount();
        int min = 0;
        int max = count + min;
        int index = random.nextInt(max - min) + min;
        winnings = prizeAt(index);
        valueText.setText(winnings + "\n Coins ");
        claimButton.setBackgroundResource(R.drawable.ic_scratch_sel);
        claimButton.setEnabled(true);

        // showMessage turns Claim back off when the draw is zero, so the enable above only holds
        // for a real prize.
        showMessage();
        addWinningsToCoins();
    }

    /**
     * Returns the length of the pool that prizeAt reads from. For royalBlack it reads
     * royalRedPrizes, which is the same array as royalBlackPrizes, so the bound matches.
     */
    private int prizeCount() {
        if (cardType.equals("miniRed")) return miniRedPrizes.length;
        else if (cardType.equals("miniBlack")) return miniBlackPrizes.length;
        else if (cardType.equals("royalRed")) return royalRedPrizes.length;
        else if (cardType.equals("royalBlack")) return royalRedPrizes.length;
        return 0;
    }

    /**
     * Loads the scratch animation chosen in bindViews into the card with Glide, then schedules the
     * reveal. The reveal timing comes from the fixed delay, not from the animation finishing.
     */
    private void startScratchAnimation() {
        Glide
                .with(context)
                .load(cardAnimRes)
                .into(cardImage);
        cardImage.animate();
        delayedReveal();
    }

    /**
     * Effect sounds are gated on the music manager existing, but they play through soundPlayer.
     */
    private void playButtonClickSound() {
        if (musicPlayer != null)
            soundPlayer.playSound("buttonClickSound");

    }

    private void playScratchSound() {
        if (musicPlayer != null)
            soundPlayer.playSound("scratchCardSound");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    // [Default Start] :: OnClick::
    @Override
    public void onClick(View v) {
        // Claim can only be pressed after revealPrize enables it. It shows the OTP dialog through
        // the parent fragment manager before dismissing, so the new dialog remains after this one
        // closes.
        switch (v.getId()) {
            case R.id.iv_reward_red_card:
                cardImage.setOnClickListener(null); // one card, one scratch
                playScratchSound();
                startScratchAnimation();
                break;
            case R.id.tv_cancel_red_card:
                playButtonClickSound();
                dismiss();
                break;
            case R.id.tv_claim_red_card:
                playButtonClickSound();
                new MobileOtpDialogFragment().show(getParentFragmentManager(), "Otp Screen");
                dismiss();
                break;

        }
    }
    // [Default End]

    private void showMessage() {
        // Only the nine listed amounts get a message, and any other positive prize leaves the
        // message text unchanged. Zero shows the retry text and disables Claim.
        if (winnings == 0) {
            messageText.setText("Better luck \nnext time !!");
            claimButton.setEnabled(false);
        } else if (winnings == 2500) {
            messageText.setText("Yay Yay !!– \n2500 Coins\njust got added to your account.");
        } else if (winnings == 5000) {
            messageText.setText(" Hurray! \nYou have 5000 coins.");
        } else if (winnings == 7500) {
            messageText.setText("Yuuuhuuuh !!!\n you won 7500 coins.");
        } else if (winnings == 10000) {
            messageText.setText("Oh Wow! \n10,000 coins on your way.");
        } else if (winnings == 12500) {
            messageText.setText("Supeerrrrr !!\nyou just won 12,500 coins.");
        } else if (winnings == 15000) {
            messageText.setText("Awesome ! \nYou won 15,000 coins. \nThat’s BIG.");
        } else if (winnings == 17500) {
            messageText.setText("THAT’S HUGE – 17,500 coins \njust got added to your play.");
        } else if (winnings == 20000) {
            messageText.setText("Congratulations !!\nKeep playing – keep winning more …\nyou have won 20,000 coins.");
        }

    }

    // [Override Start] :: LifeCycle::
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts other than RewardsActivity leave rewardListener null.
        if (context instanceof RewardsActivity) {
            rewardListener = (CompletionCallback) context;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // White at alpha 100 of 255 gives the dialog window a translucent wash behind the inflated
        // layout.
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(android.R.color.white));
        colorDrawable.setAlpha(100);
        requireDialog().getWindow().setBackgroundDrawable(colorDrawable);
        return inflater.inflate(R.layout.scratch_reward_red_card_dialog_fragment, container);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context, preferences and both sound managers are cached here because the click
        // handler and the delayed reveal use them later.
        this.context = getActivity();
        MyApp application = (MyApp) getActivity().getApplication();
        this.requestQueue = Volley.newRequestQueue(context);
        new DatabaseHelper(getActivity().getApplicationContext());
        prefs = AppPreferences.getInstance(context);
        musicPlayer = com.ixnebex.snakeandladderapp.config.SoundManager.getInstance(getActivity());
        soundPlayer = com.ixnebex.snakeandladderapp.config.EffectSoundManager.getInstance(context);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // rather than onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onDestroy() {
        // Stops the Volley queue this fragment created in onCreate.
        this.requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissed = false;
        if (musicPlayer != null)
            musicPlayer.playMusic("gameMusic");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pauses the game music when leaving while dismissed is false, then clears the app cache
        // and Glide's memory cache.
        if(!dismissed)
            if (musicPlayer != null)
                musicPlayer.pauseMusic("gameMusic");
        AppUtils.clearCache(getActivity().getApplicationContext());
        Glide.get(getActivity()).clearMemory();
    }
    // [Override End]

    private void delayedReveal() {
        // A Handler built with no arguments binds to the calling thread's Looper. Called from
        // onClick, it runs the reveal on the main thread 1500 ms later, even if the dialog has
        // closed in the meantime.
        android.os.Handler handler = new android.os.Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                soundPlayer.stopSound("scratchCardSound");
                // Closed before the reveal: no prize is paid and no cards are taken.
                if (!isAdded())
                    return;
                RedCardRewardFragment.this.cardImage.clearAnimation();
                Glide
                        .with(RedCardRewardFragment.this.context)
                        .load(revealImageRes)
                        .into(RedCardRewardFragment.this.cardImage);
                // The card image is hidden and the value text is shown on the background chosen in
                // bindViews, so the Glide load just above stays out of sight.
                RedCardRewardFragment.this.cardImage.setVisibility(View.INVISIBLE);
                valueText.setBackgroundResource(claimBackgroundRes);
                valueText.setVisibility(View.VISIBLE);
                revealPrize();
            }
        };
        handler.postDelayed(runnable, 1500);
    }
}
