/*
 * Rows show each CoinsRank entry's user name, rank, value and profile picture, with pictures
 * loaded by Picasso from AppConfig.PROFILE_PIC_URL only when the entry's flag is "t". The
 * "loginUserName" preference decides which row is highlighted. A tap plays the click sound, shows
 * the user name in a short Toast, calls the host's BooleanCallback with true, and starts
 * AchivementsProfileActivity with the user name and picture name as extras.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.CoinsRank;
import com.ixnebex.snakeandladderapp.ui.AchivementsProfileActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/**
 * Leaderboard rows built from CoinsRank. Highlights the logged-in user's row, and tapping a
 * row opens that player's Achievements.
 */
public class RankingAdapter extends RecyclerView.Adapter<RankingAdapter.RankingViewHolder> {

    public List<CoinsRank> rankings;
    public Context context;
    private LayoutInflater inflater;
    private BooleanCallback callback;
    private AppPreferences prefs;
    private EffectSoundManager soundManager;


    public RankingAdapter(Context context, List<CoinsRank> rankings) {

        this.context = context;
        // The context passed in must implement BooleanCallback; otherwise this cast fails when the
        // adapter is constructed.
        callback = (BooleanCallback) context;
        // The sound manager is fetched once here; playClickSound checks it for null before each
        // use.
        soundManager = EffectSoundManager.getInstance(context);
        this.rankings = rankings;
        prefs = AppPreferences.getInstance(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    @Override
    public void onBindViewHolder(RankingViewHolder holder, int position) {
        holder.playerName.setText(rankings.get(position).getUserName());
        holder.rankingNo.setText(rankings.get(position).getRank());
        holder.score.setText(rankings.get(position).getValue());

        // The user name must equal the stored login name exactly, case included; the background is
        // never reset here, and since each position is its own view type a pooled holder only
        // returns to the same position.
        if (rankings.get(position).getUserName().equals(prefs.getString("loginUserName"))) {
            holder.background.setBackgroundResource(R.drawable.ic_user_ranking_sel);
        }

        // Any flag value other than "t" skips the network load and shows the bundled placeholder.
        if (rankings.get(position).getHasProfilePic().equals("t")) {
            String url = AppConfig.PROFILE_PIC_URL + rankings.get(position).getProfilePic();
            // Picasso shows the placeholder while the image loads and if it fails, and resizes it
            // to 300 by 300 pixels before setting it into the view.
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.ic_place_holder);
            creator.error(R.drawable.ic_place_holder);
            creator.resize(300, 300);
            creator.into(holder.profilePic);
        } else {
            holder.profilePic.setImageResource(R.drawable.ic_place_holder);
        }
    }

    @Override
    public long getItemId(int position) {
        // Item ids are positions, so an entry's id changes when rows before it are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_ranking, parent, false);
        RankingViewHolder holder = new RankingViewHolder(view);

        return holder;
    }

    /**
     * Drops the stored context; onCreateViewHolder, the Toast and startActivity read this field,
     * so call it only after rows stop being created or tapped.
     */
    public void releaseContext() {
        if (context != null) {
            context = null;
        }
    }

    public class RankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView rankingNo;
        public TextView playerName;
        public TextView score;
        public ImageView profilePic;
        public LinearLayout background;
        public RelativeLayout itemView;

        public RankingViewHolder(View itemView) {
            super(itemView);

            rankingNo = itemView.findViewById(R.id.tv_ranking_no);
            playerName = itemView.findViewById(R.id.tv_player_name);
            score = itemView.findViewById(R.id.tv_value);
            profilePic = itemView.findViewById(R.id.iv_item_ranking_profile_pic);
            background = itemView.findViewById(R.id.ll_background);
            this.itemView = itemView.findViewById(R.id.rl_item_view);
            this.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_item_view:
                    playClickSound();
                    // getAdapterPosition is read for each field, so the Toast and both extras come
                    // from the entry at the row's present position.
                    Toast.makeText(context, rankings.get(getAdapterPosition()).getUserName(), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(context, AchivementsProfileActivity.class);
                    intent.putExtra("userName", rankings.get(getAdapterPosition()).getUserName());
                    intent.putExtra("profilePic", rankings.get(getAdapterPosition()).getProfilePic());
                    // The host learns of the switch before the new screen is started.
                    callback.onToggle(true);
                    context.startActivity(intent);
                    break;
            }

        }
    }

    private void playClickSound() {
        if (soundManager != null) {
            soundManager.playSound("buttonClickSound");
        }
    }
}
