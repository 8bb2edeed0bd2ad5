/*
 * Fills RecyclerView rows from a list of HighlightRankingItem. onCreateViewHolder inflates
 * item_ranking into a FriendRankingHolder, and onBindViewHolder writes the rank, name and value,
 * highlights the row whose name equals the stored "loginUserName", and loads the profile picture
 * with Picasso. Tapping a row plays the click sound and toasts the player's name. It then calls
 * the host's onToggle(true) and starts AchivementsProfileActivity with the name and picture file
 * as extras. The constructor's context is used for inflating, toasts and launching, and, cast to
 * BooleanCallback, as the host, so it has to implement that interface.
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
import com.ixnebex.snakeandladderapp.model.HighlightRankingItem;
import com.ixnebex.snakeandladderapp.ui.AchivementsProfileActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

/*
 *    FriendRankingAdapter -- 排名列表的Adapter类
 *
 *    用来显示排名数据。
 */
public class FriendRankingAdapter extends RecyclerView.Adapter<FriendRankingAdapter.FriendRankingHolder>
{
    private LayoutInflater inflater;
    public Context context;
    /**
     * The caller's list object is kept as is, not copied, and every position indexes straight into
     * it.
     */
    public List<HighlightRankingItem> items;
    private BooleanCallback  host;
    private EffectSoundManager  soundManager;
    private AppPreferences userPreferences;

    public FriendRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        // A context that does not implement BooleanCallback throws ClassCastException here, when
        // the adapter is built, not on the first click.
        this.host = (BooleanCallback) context;
        this.items = items;
        soundManager = EffectSoundManager.getInstance (context);
        // The preferences are looked up through the application context; each bind reads the
        // logged-in name from them.
        userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
    }

    // 播放按钮点击声音
    private void playClickSound ()
    {
        if (soundManager != null)
            soundManager.playSound ("buttonClickSound");
    }

    @Override
    public int getItemCount ()
    {
        return items.size ();
    }

    @Override
    public long getItemId (int position)
    {
        // Ids equal positions, so a row's id shifts whenever rows before it are added or removed.
        return position;
    }

    @Override
    public void onBindViewHolder (FriendRankingHolder holder, int position)
    {
        holder.playerNameView.setText (items.get (position).getPlayerName ());
        holder.rankingNoView.setText (items.get (position).getRankingNo ());
        holder.valueView.setText (items.get (position).getValue ());

        // 如果玩家名称与登录用户名称相同，则填充布局背景（突出显示）
        if (items.get (position).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
            holder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);

        // 有头像（'t'）时通过头像URL使用Picasso库加载图片，否则显示占位图
        if (items.get (position).hasProfilePic ().equals ("t"))
        {
            // The picture address is AppConfig.PROFILE_PIC_URL followed directly by the item's
            // file name, with no separator added.
            String url = AppConfig.PROFILE_PIC_URL + items.get (position).getProfilePicUrl ();
            RequestCreator requestCreator = Picasso.get ().load (url);

            // The placeholder covers the view while loading and, through error, also when the
            // download fails.
            requestCreator.placeholder (R.drawable.ic_place_holder);
            requestCreator.error (R.drawable.ic_place_holder);
            // Picasso scales the decoded image to exactly 300 by 300 pixels before showing it.
            requestCreator.resize (300, 300);
            // into starts the load asynchronously and binds it to this image view, replacing any
            // earlier request for that view.
            requestCreator.into (holder.profilePicView);
        }
        else
            holder.profilePicView.setImageResource (R.drawable.ic_place_holder);
    }

    @Override
    public int getItemViewType (int position)
    {
        // Every position is its own view type, so RecyclerView recycles a holder only for the same
        // position; that is why onBindViewHolder can set the highlight without resetting the
        // background on other players' rows.
        return position;
    }

    @Override
    public FriendRankingHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent gives the row layout params from the RecyclerView, while false leaves
        // attaching the row to the RecyclerView itself.
        View view = inflater.inflate (R.layout.item_ranking, parent, false);
        return new FriendRankingHolder (view);
    }
////////////////////////////////////////////////////////////////////////////////

    // 列表项的ViewHolder类 =====================================================
    public class FriendRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView rankingNoView;
        public TextView playerNameView;
        public TextView valueView;
        public RelativeLayout itemLayout;
        public ImageView profilePicView;
        public LinearLayout backgroundLayout;

        public FriendRankingHolder (View itemView)
        {
            super (itemView);
            // rankingNoView 排名编号，playerNameView 玩家名称，valueView 数值
            rankingNoView = itemView.findViewById (R.id.tv_ranking_no);
            playerNameView = itemView.findViewById (R.id.tv_player_name);
            valueView = itemView.findViewById (R.id.tv_value);

            itemLayout = itemView.findViewById (R.id.rl_item_view);
            profilePicView = itemView.findViewById (R.id.iv_item_ranking_profile_pic);
            backgroundLayout = itemView.findViewById (R.id.ll_background);

            // Only rl_item_view gets this listener, which is why onClick handles just that id.
            itemLayout.setOnClickListener (this);
        }

        @Override
        public void onClick (View v)
        {
            switch (v.getId ())
            {
                case R.id.rl_item_view:
                    playClickSound ();
                    //当我们点击时，我们会显示一个短暂的弹出玩家名称，在这个位置用下面的代码
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    //通过点击，打开Achievements
                    // 从这里传递头像文件名，玩家名称
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);
                    //一旦生成Intent，我们将传递要在另一个活动中接收的数据
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());
                    // The extra carries the bare file name from the item; the AppConfig prefix is
                    // added only when the picture is loaded in onBindViewHolder.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // The host is notified with true before the profile activity is started.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }
    }
    // ========================================================================
}
