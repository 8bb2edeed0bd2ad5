/*
 * Turns a list of HighlightRankingItem into item_ranking rows. Each row gets the rank, name and
 * value, the row whose name equals the stored "loginUserName" is lit up, and the profile picture
 * is loaded with Picasso when the item flags one with "t". Tapping a row plays the click sound,
 * shows the name in a toast, signals the host through BooleanCallback.onToggle(true) and opens
 * AchivementsProfileActivity carrying "userName" and "profilePic". The host is the constructor's
 * context cast to BooleanCallback, and releaseContext clears only the context field.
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

// snakeAndLadder app

/*
 *    SocialRankingAdapter类 -- 排名数据的Adapter
 *
 * 在这个类中，我们通过适配器显示排名数据。
 *
 */


public class SocialRankingAdapter extends RecyclerView.Adapter<SocialRankingAdapter.SocialRankingHolder>
{
    private LayoutInflater    inflater;
    public  Context           context;
    /**
     * Kept by reference and indexed by RecyclerView positions.
     */
    public  List<HighlightRankingItem> items;
    private EffectSoundManager     soundManager;
    private BooleanCallback       host;
    private AppPreferences userPreferences;

    public SocialRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        this.items = items;
        soundManager = EffectSoundManager.getInstance (context);
        // Throws ClassCastException while constructing unless the context implements
        // BooleanCallback.
        host = (BooleanCallback) context;
        // Read through the application context for the login name on each bind.
        userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
    }

    private void playClickSound ()
    {
        // Skips the sound when the manager is null; the click still proceeds.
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
        // Positions serve as ids, so ids move with the rows.
        return position;
    }

    @Override
    public void onBindViewHolder (SocialRankingHolder holder, int position)
    {
        holder.playerNameView.setText (items.get (position).getPlayerName ());
        holder.rankingNoView.setText (items.get (position).getRankingNo ());
        // The highlight below is set only on a match and is not cleared in this method; the
        // per-position view types from getItemViewType keep it with the user's row.
        holder.valueView.setText (items.get (position).getValue ());

        /**
         * 突出显示登录用户的名字，当登录用户名字和Adapter中的名称相同时
         */
        if (items.get (position).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
            holder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);

        // 当有个人资料图片（'t'）时，我们将使用Picasso库加载用户的个人资料照片。
        if (items.get (position).hasProfilePic ().equals ("t"))
        {
            // Plain concatenation of AppConfig.PROFILE_PIC_URL and the item's file name.
            String url = AppConfig.PROFILE_PIC_URL + items.get (position).getProfilePicUrl ();
            RequestCreator creator = Picasso.get ().load (url);
            creator.placeholder (R.drawable.ic_place_holder);
            // A failed download falls back to the same placeholder shown while loading.
            creator.error (R.drawable.ic_place_holder);
            // The image is scaled to exactly 300 by 300 pixels.
            creator.resize (300, 300);
            creator.into (holder.profilePicView);
        }
        // 当没有个人资料图像时，我们将应用默认的占位符图像。
        else
            holder.profilePicView.setImageResource (R.drawable.ic_place_holder);
    }

    @Override
    public int getItemViewType (int position)
    {
        // One view type per position, so holders are recycled only for their own position.
        return position;
    }

    @Override
    public SocialRankingHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false since RecyclerView adds the row; parent only provides layout
        // params.
        View v = inflater.inflate (R.layout.item_ranking, parent, false);
        return new SocialRankingHolder (v);
    }

    public void releaseContext ()
    {
        // host still refers to the same object, and onCreateViewHolder and onClick read this
        // field.
        if (context != null)
            context = null;
    }

    public class SocialRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public         TextView       rankingNoView;
        public         TextView       playerNameView;
        public         TextView       valueView;
        public         ImageView      profilePicView;
        public         LinearLayout   backgroundLayout;
        /**
         * The tap target; the constructor makes the holder its click listener.
         */
        public         RelativeLayout itemLayout;

        public SocialRankingHolder (View v)
        {
            super (v);
            rankingNoView = v.findViewById (R.id.tv_ranking_no);   // 带有布局文件中的定义，(item_ranking.xml),我们可以文找到相应的ID
            playerNameView = v.findViewById (R.id.tv_player_name);
            valueView = v.findViewById (R.id.tv_value);
            profilePicView = v.findViewById (R.id.iv_item_ranking_profile_pic);
            backgroundLayout = v.findViewById (R.id.ll_background);
            itemLayout = v.findViewById (R.id.rl_item_view);

            //为视图将其自身注册为onClick（）的侦听器，并在用户单击该项目时执行它
            itemLayout.setOnClickListener (this);
        }

        @Override
        public void onClick (View v)
        {
            // Only rl_item_view is registered, so the switch has one case.
            switch(v.getId())
            {
                case R.id.rl_item_view:
                    playClickSound ();
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);  // 页面跳转到成就
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());    // 传递数据。
                    // Passes the bare file name, not the prefixed address.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // Notifies the host before startActivity.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }
    }
}
