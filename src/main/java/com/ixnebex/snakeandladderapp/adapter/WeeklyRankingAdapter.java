/*
 * Backs a RecyclerView of ranking rows. onCreateViewHolder inflates item_ranking into a
 * WeeklyRankingHolder. onBindViewHolder copies the rank, name and value from the shared
 * HighlightRankingItem list, gives the row whose name equals the stored "loginUserName" the
 * selected background, and fetches the profile picture with Picasso or falls back to a
 * placeholder. Taps on the row layout play a sound, toast the name, call onToggle(true) on the
 * host and launch AchivementsProfileActivity with the name and picture file. The context is cast
 * to BooleanCallback for the host, so it has to implement that interface.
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

// snake and ladder application

/*
 *    WeeklyRankingAdapter类 -- 排名列表的适配器
 *
 *    本类中，我们将排名数据显示给用户。
 */


public class WeeklyRankingAdapter extends RecyclerView.Adapter<WeeklyRankingAdapter.WeeklyRankingHolder>
{
    private LayoutInflater inflater;
    public  Context        context;
    /**
     * The list as passed in; RecyclerView's positions index it directly.
     */
    public  List<HighlightRankingItem> items;
    //  通过host，Adapter与Activity通信
    private BooleanCallback host;
    private EffectSoundManager  soundManager;
    private AppPreferences userPreferences;

    public WeeklyRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        // A context without BooleanCallback makes this cast throw ClassCastException at
        // construction.
        host = (BooleanCallback) context;
        this.items = items;
        soundManager = EffectSoundManager.getInstance (context);
        // Looked up through the application context; each bind reads "loginUserName" from it.
        userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
    }

    private void playClickSound ()
    {
        // No manager means no sound, while onClick still continues.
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
        // Ids follow positions and so shift when rows are added or removed above.
        return position;
    }

    @Override
    public int getItemViewType (int position)
    {
        // Each position forms its own view type, so a holder is recycled only for one position and
        // the highlight set in onBindViewHolder is not carried to other rows.
        return position;
    }

    /**
     * 关联方法，把数据跟View联系起来，即将数据绑定到布局上。
     * @param weeklyRankingHolder   对应ViewHolder
     * @param position  对应数据项
     */
    @Override
    public void onBindViewHolder (WeeklyRankingHolder weeklyRankingHolder, int position)
    {
        weeklyRankingHolder.playerNameView.setText (items.get (position).getPlayerName ());
        weeklyRankingHolder.rankingNoView.setText (items.get (position).getRankingNo ());
        weeklyRankingHolder.valueView.setText (items.get (position).getValue ());

        // Condition will be satisfied when our logged in user name matches with the item data player name.
        // We will highlight the user item background
        // if there is any.
        if (items.get (position).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
            weeklyRankingHolder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);

        // Loading profile picture file name if there is any,
        // switch to appropriate action.
        if (items.get (position).hasProfilePic ().equals ("t"))
        {
            // Player profile picture URL.
            String url = AppConfig.PROFILE_PIC_URL + items.get (position).getProfilePicUrl ();
            RequestCreator creator = Picasso.get ().load (url);
            // Placeholder while loading, and the same drawable on error.
            creator.placeholder (R.drawable.ic_place_holder);
            creator.error (R.drawable.ic_place_holder);
            // Scales the bitmap to exactly 300 by 300 pixels.
            creator.resize (300, 300);
            // The load is asynchronous and tied to this view; a later request into it replaces
            // this one.
            creator.into (weeklyRankingHolder.profilePicView);
        }
        else
            weeklyRankingHolder.profilePicView.setImageResource (R.drawable.ic_place_holder);
    }

    @Override
    public WeeklyRankingHolder onCreateViewHolder (ViewGroup viewGroup, int viewType)
    {
        // The inflater is fetched anew for each holder and stored in the field.
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Not attached here; RecyclerView adds the row, and parent only gives layout params.
        View view = inflater.inflate (R.layout.item_ranking, viewGroup, false);
        return new WeeklyRankingHolder (view);
    }

    public void releaseContext ()
    {
        // Only the context field is cleared; host keeps its reference to the same object, and
        // onCreateViewHolder and onClick read context.
        if (context != null)
            context = null;
    }

    // 视图持有者，负责引用item视图
    public class WeeklyRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public         TextView       rankingNoView;
        public         TextView       playerNameView;
        public         TextView       valueView;
        public         ImageView      profilePicView;
        public         LinearLayout   backgroundLayout;
        /**
         * The click target registered in the constructor.
         */
        public         RelativeLayout itemLayout;

        public WeeklyRankingHolder (View v)
        {
            super (v);
            rankingNoView = v.findViewById (R.id.tv_ranking_no);
            playerNameView = v.findViewById (R.id.tv_player_name);
            valueView = v.findViewById (R.id.tv_value);
            profilePicView = v.findViewById (R.id.iv_item_ranking_profile_pic);
            backgroundLayout = v.findViewById (R.id.ll_background);
            itemLayout = v.findViewById (R.id.rl_item_view);

            itemLayout.setOnClickListener (this);
        }

        /**
         * 点击列表项：播放点击声音，显示玩家名称，并打开Achievements。
         */
        @Override
        public void onClick (View v)
        {
            // rl_item_view is the only view using this listener, hence the single case.
            switch (v.getId ())
            {
                case R.id.rl_item_view:
                    playClickSound ();
                    // 当我们点击列表项，我们显示一个短暂的玩家名称使用下面的代码。
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    // 一旦生成Intent，我们将传递要接收的数据
                    // 在另一个活动中。
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);

                    /**
                     * 用户名和头像通过intent的方式发送到其它Activity中(接收页面Achievements)
                     */
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());
                    // The bare file name from the item; the AppConfig prefix is not sent.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // The host is signalled before startActivity.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }
    }
}
