/*
 * Adapts a list of HighlightRankingItem to item_ranking rows. Each bind writes the rank, name and
 * value, sets the selected background on the row whose player name equals the stored
 * "loginUserName" and removes it on every other row, and loads the profile picture through Picasso
 * or shows a placeholder. The holder's row layout handles taps by playing a click sound, toasting
 * the name, calling the host's onToggle(true) and starting AchivementsProfileActivity with the
 * name and picture file. The context given to the constructor doubles as the BooleanCallback host
 * through a cast.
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
 *    SimpleRankingAdapterClass -- 排名列表的Adapter
 *      Adapter把用户排名数据连接到前端（View）
 */

// BooleanCallback -- 我们使用的这个回调函数，它将帮助adapter与Activity进行连接

// 我们将获取的内容显示在内部类SimpleRankingHolder的布局item_ranking中.
/**
 * 绑定视图类，当列表中显示的部分item的时候，adapter类需要ViewHolder类创建在list的位置绑定数据
 *   创建 ViewHolder 的时候，系统会调用onCreateViewHolder()
 *   当viewholder必须显示正确的数据的时候，系统就会调用onBindViewHolder()方法，在合适的时候需要立即设置对应的数据
 */
public class SimpleRankingAdapter extends RecyclerView.Adapter<SimpleRankingAdapter.SimpleRankingHolder>
{
    private LayoutInflater inflater;
    public Context context;
    /**
     * The list passed in, not a copy; RecyclerView positions index it directly.
     */
    public List<HighlightRankingItem> items;
    private BooleanCallback       host;
    private EffectSoundManager    soundManager;
    private AppPreferences userPreferences;

    public SimpleRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        this.items = items;
        // If the context does not implement BooleanCallback, this cast throws ClassCastException
        // during construction.
        this.host = (BooleanCallback) context;

        soundManager = EffectSoundManager.getInstance (context);
        // Reached through the application context; only the "loginUserName" string is read from
        // it, on each bind.
        userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
    }

    // 设置播放声音
    private void playClickSound ()
    {
        // When getInstance gave null, clicks stay silent and onClick carries on.
        if (soundManager != null)
            soundManager.playSound("buttonClickSound");
    }

    // 返回列表项的数量
    @Override
    public int getItemCount ()
    {
        return items.size ();
    }

    // 以位置作为项目ID。
    @Override
    public long getItemId (int position)
    {
        return position;
    }

    /**
     * The background is set on both branches of the name check, so the result does not depend on
     * what the holder showed before; resource 0 removes the background.
     */
    @Override
    public void onBindViewHolder (SimpleRankingHolder holder, int position)
    {
        holder.playerNameView.setText (items.get (position).getPlayerName ());
        holder.rankingNoView.setText (items.get (position).getRankingNo ());
        holder.valueView.setText (items.get (position).getValue ());

        /**
         * 填充布局背景，将通过与我们的用户名称对照的match玩家名称
         *
         */
        if (items.get (position).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
            holder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);
        else
            holder.backgroundLayout.setBackgroundResource (0);

        /**
         * 显示个人资料照片，将通过获取个人资料照片文件 通过Picasso库
         */
        if (items.get (position).hasProfilePic ().equals ("t"))
        {
            // 把数据懒加载到图片视图中
            String url = AppConfig.PROFILE_PIC_URL + items.get (position).getProfilePicUrl ();
            // load the profile image based on the profile picture URL.

            //加载在ImageView中,创建一个request
            RequestCreator creator = Picasso.get ().load (url);
            // The same drawable serves as the placeholder during loading and as the error image.
            creator.placeholder (R.drawable.ic_place_holder);
            creator.error (R.drawable.ic_place_holder);
            // Picasso scales the bitmap to exactly 300 by 300 pixels.
            creator.resize (300, 300);
            // Loads asynchronously; a later request into the same view replaces this one.
            creator.into (holder.profilePicView);
        }
        // 不用头像，用占位图。
        else
            holder.profilePicView.setImageResource (R.drawable.ic_place_holder);
    }

    @Override
    public int getItemViewType (int position)
    {
        // Each position is its own view type, so a holder is never rebound to another position.
        // Binding sets the highlight background on the user's row and clears it on the others.
        return position;
    }
    // ViewHolder类, ViewHolder类包含了每一个 view, 那个 view 将被 LayoutManager管理位置。
    @Override
    public SimpleRankingHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        // Inflate 用于展示layout.
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // 同一个界面布局，使用到几个地方。
        View v = inflater.inflate (R.layout.item_ranking, parent, false);
        // Each new holder looks its views up once in its constructor.
        return new SimpleRankingHolder (v);
    }

    /**
     * 释放对上下文对象的引用
     */
    public void releaseContext ()
    {
        // Clears only this field; host was cast from the same object and keeps referring to it,
        // while onCreateViewHolder and onClick read context.
        if (context != null)
            context = null;
    }
    //==================以下为ViewHolder的自定义类, 对布局(item_ranking)中的控件进行管理==================
    public class SimpleRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        // 通过引用我们的布局定义，我们可以获得查看组件id
        public TextView rankingNoView;  //排名编号
        public TextView valueView;       // 数值
        public TextView playerNameView;  // 玩家名字。
        /**
         * The tap target; the constructor registers the holder as its click listener.
         */
        public RelativeLayout itemLayout;
        public ImageView profilePicView;     // 头像
        public LinearLayout backgroundLayout;

        public SimpleRankingHolder (View view)
        {
            super (view);
            rankingNoView = view.findViewById (R.id.tv_ranking_no);
            valueView = view.findViewById (R.id.tv_value);
            playerNameView = view.findViewById (R.id.tv_player_name);
            itemLayout = view.findViewById (R.id.rl_item_view);
            profilePicView = view.findViewById (R.id.iv_item_ranking_profile_pic);   // 头像
            // The highlight target that onBindViewHolder sets or clears.
            backgroundLayout = view.findViewById (R.id.ll_background);
            //为View对象提供点击事件监听  the View will subscribe to receiving clicks like view.onClick
            itemLayout.setOnClickListener (this);
        }

        @Override
        public void onClick (View v)
        {
            // Only rl_item_view has this listener, so this is the one case.
            switch (v.getId ())
            {
                // 列表项点击事件
                case R.id.rl_item_view:
                    // The sound plays first, then the toast and the launch.
                    playClickSound ();
                    // 显示玩家名称，然后打开Achievements并传递玩家名称和头像
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());
                    // The extra holds the bare file name; the AppConfig prefix used for loading is
                    // not added.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // The host gets onToggle(true) before the activity starts.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }
    }
// =========================================================================
}
