/*
 * Shows friends' ranking rows from CoinsRank entries, each with user name, rank, value and profile
 * picture. A row whose user name equals the stored "loginUserName" preference gets the selected
 * background, and a picture is fetched only when the entry's flag is "t". Tapping a row plays the
 * click sound, tells the hosting context through its BooleanCallback, and starts
 * AchivementsProfileActivity for that user.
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

public class FriendsRankingAdapter extends RecyclerView.Adapter<FriendsRankingAdapter.FriendsRankingViewHolder> {
    public Context context;
    public List<CoinsRank> friends;
    private LayoutInflater inflater;
    private BooleanCallback callback;
    private AppPreferences prefs;
    private EffectSoundManager soundManager;


    public FriendsRankingAdapter(Context context, List<CoinsRank> friends) {
        this.context = context;
        // The context must implement BooleanCallback, or this cast throws ClassCastException while
        // the adapter is built.
        callback = (BooleanCallback) context;
        soundManager = EffectSoundManager.getInstance(context);
        this.friends = friends;
        prefs = AppPreferences.getInstance(context.getApplicationContext());
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(FriendsRankingViewHolder holder, int position) {
        holder.playerName.setText(friends.get(position).getUserName());
        holder.rankingNo.setText(friends.get(position).getRank());
        holder.score.setText(friends.get(position).getValue());

        // The background is only ever set here, not reset; because each position is its own view
        // type, a pooled holder is later rebound only to the same position.
        if (friends.get(position).getUserName().equals(prefs.getString("loginUserName"))) {
            holder.background.setBackgroundResource(R.drawable.ic_user_ranking_sel);
        }

        // The flag is compared with the literal "t"; any other value skips the network load and
        // shows the bundled placeholder.
        if (friends.get(position).getHasProfilePic().equals("t")) {
            // The entry's picture name is appended to AppConfig.PROFILE_PIC_URL; Picasso shows the
            // placeholder while loading and on failure, and resizes the image to 300 by 300 pixels
            // before it is set.
            String url = AppConfig.PROFILE_PIC_URL + friends.get(position).getProfilePic();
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
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView hands a pooled holder back only to a
        // row at the same position.
        return position;
    }

    @Override
    public FriendsRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_ranking, parent, false);
        FriendsRankingViewHolder holder = new FriendsRankingViewHolder(view);

        return holder;
    }

    /**
     * Drops the stored context; onCreateViewHolder and row clicks read this field, so call it only
     * once no rows will be created or tapped.
     */
    public void releaseContext() {
        if (context != null) {
            context = null;
        }
    }

    public class FriendsRankingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView rankingNo;
        public TextView playerName;
        public TextView score;
        public ImageView profilePic;
        public LinearLayout background;
        public RelativeLayout itemView;

        public FriendsRankingViewHolder(View itemView) {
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
            // Only the rl_item_view container has this listener, so the switch has a single case.
            switch (view.getId()) {
                case R.id.rl_item_view:
                    playClickSound();
                    Intent intent = new Intent(context, AchivementsProfileActivity.class);
                    intent.putExtra("userName", friends.get(getAdapterPosition()).getUserName());
                    intent.putExtra("profilePic", friends.get(getAdapterPosition()).getProfilePic());
                    // The host is told through onToggle(true) before the profile screen is
                    // started.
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
