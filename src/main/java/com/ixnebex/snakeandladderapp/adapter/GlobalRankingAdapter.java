/*
 * Binds a list of HighlightRankingItem to item_ranking rows. Each row shows the rank number,
 * player name and value, gets the selected background when its name equals the stored
 * "loginUserName", and shows a Picasso-loaded picture or a placeholder. GlobalRankingHolder
 * listens on the row layout; a tap plays a sound, toasts the name, calls onToggle(true) on the
 * host and opens AchivementsProfileActivity with "userName" and "profilePic" extras. The
 * constructor's context is both the Android context and, by a cast, the BooleanCallback host;
 * releaseContext clears only the first of these references.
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
 *    GlobalRankingAdapter - 排名列表的Adapter类
 *
 *    显示玩家的头像，名称，排名等信息。
 */

// Adapter去扩展RecyclerView,这里我们需要一个ViewHolder类，用以保持对子view的引用。
// 需要实现这些方法：
// onCreateViewHolder() 这个方法通过一个新的view来创建一个新的ViewHolder
// onBindViewHolder() 这个方法使用 RecyclerView.ViewHolder 来展示列表中 该位置上 的数据
// getItemCount() 这个方法返回 data set 中所有项目的数目

public class GlobalRankingAdapter extends RecyclerView.Adapter<GlobalRankingAdapter.GlobalRankingHolder>
{
    private LayoutInflater inflater;
    public Context         context;
    /**
     * Held by reference as passed in; positions from RecyclerView index it directly.
     */
    public List<HighlightRankingItem>    items;
    private BooleanCallback       host;
    private EffectSoundManager  soundManager;
    private AppPreferences userPreferences;

    public GlobalRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        // The cast fails at construction with ClassCastException unless the context implements
        // BooleanCallback.
        host = (BooleanCallback) context;

        soundManager = EffectSoundManager.getInstance (context);
        this.items = items;
        // Only the login name is read from these preferences, once per bound row.
        userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
    }

    // 播放点击声音
    private void playClickSound ()
    {
        if (soundManager != null)
            soundManager.playSound("buttonClickSound");
    }

    @Override
    public int getItemCount ()
    {
        return items.size ();
    }

    @Override
    public long getItemId (int position)
    {
        // Position doubles as id, so ids are not tied to a player and move when rows shift.
        return position;
    }

    @Override
    public int getItemViewType (int position)
    {
        // One view type per position keeps each holder at its own position, so the highlight set
        // in onBindViewHolder stays with the user's row and is not carried to other positions.
        return position;
    }

    @Override
    public void onBindViewHolder (GlobalRankingHolder globalRankingHolder, int position)
    {
        globalRankingHolder.playerNameView.setText (items.get (position).getPlayerName ());
        globalRankingHolder.rankingNoView.setText (items.get (position).getRankingNo ());
        globalRankingHolder.valueView.setText (items.get (position).getValue ());

        // 当玩家的名字与我们的登录用户名一样的时候，我们设置背景为ic_user_ranking_sel，（突出显示）
        if (items.get (position).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
            globalRankingHolder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);

        /*
         * 有头像（'t'）时用Picasso库加载头像图片，否则显示占位图
         */
        if (items.get (position).hasProfilePic ().equals ("t"))
        {
            // Built by plain concatenation of AppConfig.PROFILE_PIC_URL and the item's file name.
            String url = AppConfig.PROFILE_PIC_URL + items.get (position).getProfilePicUrl ();
            RequestCreator creator = Picasso.get ().load (url);
            creator.placeholder (R.drawable.ic_place_holder);
            // error reuses the placeholder, so a failed download looks the same as a picture still
            // loading.
            creator.error (R.drawable.ic_place_holder);
            // Fixed 300 by 300 pixel target; Picasso resizes the bitmap to it before display.
            creator.resize (300, 300);
            // The request runs asynchronously and belongs to this image view until a newer request
            // for the same view replaces it.
            creator.into (globalRankingHolder.profilePicView);
        }
        else
            globalRankingHolder.profilePicView.setImageResource (R.drawable.ic_place_holder);
    }

    @Override
    public GlobalRankingHolder onCreateViewHolder (ViewGroup viewGroup, int viewType)
    {
        // The inflater is fetched from the context on each call and kept in the field.
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // With false, RecyclerView attaches the row itself; parent only supplies its layout
        // params.
        View view = inflater.inflate (R.layout.item_ranking, viewGroup, false);
        return new GlobalRankingHolder (view);
    }

    // 释放对context的引用
    public void releaseContext ()
    {
        // Only this field is cleared: host was cast from the same object and still refers to it,
        // and onCreateViewHolder and onClick read context whenever they run.
        if (context != null)
            context = null;
    }
////////////////////////////////////////////////////////////////////////////////

    // 列表项的ViewHolder类 ======================================================
    public class GlobalRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public         TextView       rankingNoView;
        public         TextView       playerNameView;
        public         TextView       valueView;
        public         RelativeLayout itemLayout;
        public         ImageView      profilePicView;
        public         LinearLayout   backgroundLayout;

        public GlobalRankingHolder (View v)
        {
            super (v);
            // rankingNoView 排名编号，playerNameView 玩家名称，valueView 数值
            rankingNoView = v.findViewById (R.id.tv_ranking_no);
            playerNameView = v.findViewById (R.id.tv_player_name);
            valueView = v.findViewById (R.id.tv_value);
            // The click target is the row's RelativeLayout, not the whole itemView.
            itemLayout = v.findViewById (R.id.rl_item_view);
            profilePicView = v.findViewById (R.id.iv_item_ranking_profile_pic);
            backgroundLayout = v.findViewById (R.id.ll_background);

            //为view中的元素设置OnClickListener事件
            itemLayout.setOnClickListener (this);
        }

        @Override
        public void onClick (View v)
        {
            switch (v.getId ())
            {
                case R.id.rl_item_view:
                    // Order on tap: sound, toast, extras, host notification, then activity start.
                    playClickSound ();
                    // 点击列表项时，我们会显示一个玩家名称的短暂toast
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    // 打开Achievements，并传递玩家名称和头像
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());
                    // The extra is the raw file name; the AppConfig prefix is not sent along.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // The host hears onToggle(true) before startActivity is called.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }
    }
    // =========================================================================
}
