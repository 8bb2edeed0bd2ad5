/*
 * Shows a ranking list in item_ranking rows and marks the logged-in user's row by remembering that
 * row's position. selectedPositions stays empty until some bound row's name equals the stored
 * "loginUserName", then holds that one position, and from then on only that position is
 * highlighted. onBindViewHolder sets the texts and hands the highlight to applyHighlight and the
 * picture to bindProfilePic, both of which find the row through getAdapterPosition. A tap on a row
 * plays a sound, toasts the name, calls the host's onToggle(true) and opens
 * AchivementsProfileActivity with the player's name and picture file.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.SparseBooleanArray;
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

// snake&ladder app

/*
 *    HighlightRankingAdapter -- 排名列表的Adapter类
 *
 *    显示用户的排名数据，并高亮登录用户所在的项
 *
 */

/**
 * 三个重要的抽象方法：
 *
 *                  onCreateViewHolder()
 *                  onBindViewHolder()
 *                  getItemCount()
 */

public class HighlightRankingAdapter extends RecyclerView.Adapter<HighlightRankingAdapter.HighlightRankingHolder>
{
    /**
     * Refreshed from the context whenever a holder is created.
     */
    private LayoutInflater     inflater;
    // 记录已高亮的位置
    private SparseBooleanArray selectedPositions;
    // 程序的上下文
    public Context         context;
    // 排名数据列表
    public List<HighlightRankingItem> items;
    // Activity与Adapter的通道
    private BooleanCallback    host;
    /**
     * Used only by playClickSound, which skips the sound when this is null.
     */
    private EffectSoundManager soundManager;
    private AppPreferences     userPreferences;

    public HighlightRankingAdapter (Context context, List<HighlightRankingItem> items)
    {
        this.context = context;
        this.items = items;
        // Construction fails with ClassCastException if the context does not implement
        // BooleanCallback.
        this.host = (BooleanCallback) this.context;
        this.soundManager = EffectSoundManager.getInstance (this.context);
        this.userPreferences = AppPreferences.getInstance (context.getApplicationContext ());
        // Starts empty; applyHighlight puts a key only while the array is empty, so it ends up
        // with at most one entry, and nothing in this class removes it.
        selectedPositions = new SparseBooleanArray ();
    }

    // 播放点击声音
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
        // Ids are positions and change when rows shift.
        return position;
    }

    @Override
    public int getItemViewType (int position)
    {
        // With one view type per position, each holder stays with one position, so a background
        // set by applyHighlight is not carried to another player's row.
        return position;
    }

    @Override
    public void onBindViewHolder (HighlightRankingHolder highlightRankingHolder, final int position)
    {
        highlightRankingHolder.playerNameView.setText (items.get (position).getPlayerName ());
        highlightRankingHolder.rankingNoView.setText (items.get (position).getRankingNo ());
        // The texts come from the position parameter; the two helpers below look the row up
        // through getAdapterPosition instead.
        highlightRankingHolder.valueView.setText (items.get (position).getValue ());
        // 高亮登录用户所在项的背景
        highlightRankingHolder.applyHighlight (highlightRankingHolder);
        //通过Picasso加载头像图片。
        highlightRankingHolder.bindProfilePic ();
    }

    @Override
    public HighlightRankingHolder onCreateViewHolder (ViewGroup parent, int viewType)
    {
        inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; RecyclerView adds the row, and parent only supplies layout
        // params.
        View view = inflater.inflate (R.layout.item_ranking, parent, false);
        // 返回一个新的ViewHolder用于保存每个item的View。
        return new HighlightRankingHolder (view);
    }

    // 当上下文不为空的时候释放对它的引用
    public void releaseContext ()
    {
        // Clears this field only; host still refers to the same object, and clicks and new holders
        // read context.
        if (context != null)
            context = null;
    }

    // 列表项的ViewHolder类
    public class HighlightRankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView rankingNoView;
        public TextView playerNameView;
        public TextView valueView;
        public RelativeLayout itemLayout;
        public ImageView profilePicView;
        public LinearLayout backgroundLayout;

        public HighlightRankingHolder (View itemView)
        {
            super (itemView);
            // Found once per holder so that every later bind reuses the references.
            rankingNoView = itemView.findViewById (R.id.tv_ranking_no);
            playerNameView = itemView.findViewById (R.id.tv_player_name);
            itemLayout = itemView.findViewById (R.id.rl_item_view);
            profilePicView = itemView.findViewById (R.id.iv_item_ranking_profile_pic);
            backgroundLayout = itemView.findViewById (R.id.ll_background);
            valueView = itemView.findViewById (R.id.tv_value);
            //为了实现OnClick方法，在能够点击item event中使用。
            itemLayout.setOnClickListener (this);
        }
        /**
         * 点击列表项时播放点击声音，根据当前位置显示吐司，
         * 通过意图传递玩家名称和头像，通知宿主，并打开Achievements
         */
        @Override
        public void onClick (View v)
        {
            // Only rl_item_view registers this listener, so the switch has this single case.
            switch (v.getId ())
            {
                case R.id.rl_item_view:
                    playClickSound ();
                    Toast.makeText (context, items.get (this.getAdapterPosition ()).getPlayerName (), Toast.LENGTH_SHORT).show ();
                    Intent intent = new Intent (context, AchivementsProfileActivity.class);
                    intent.putExtra ("userName", items.get (this.getAdapterPosition ()).getPlayerName ());
                    // Sends the file name as stored in the item, without the AppConfig prefix.
                    intent.putExtra ("profilePic", items.get (this.getAdapterPosition ()).getProfilePicUrl ());
                    // The host is told onToggle(true) before the activity starts.
                    host.onToggle (true);
                    context.startActivity (intent);
                    break;
            }
        }

        /**
         * 如果存在头像，则使用头像文件名使用Picasso加载头像
         */
        private void bindProfilePic ()
        {
            // A picture is loaded only when hasProfilePic is exactly "t"; any other value shows
            // the placeholder.
            if (items.get (this.getAdapterPosition ()).hasProfilePic ().equals ("t"))
            {
                // AppConfig.PROFILE_PIC_URL and the file name are joined with nothing in between.
                String url = AppConfig.PROFILE_PIC_URL + items.get (this.getAdapterPosition ()).getProfilePicUrl ();
                RequestCreator creator = Picasso.get ().load (url);
                // Picasso scales the bitmap to exactly 300 by 300 pixels.
                creator.resize (300, 300); // 照片重新整形的大小。
                creator.placeholder (R.drawable.ic_place_holder);
                // Loading and a failed load both show the placeholder drawable.
                creator.error (R.drawable.ic_place_holder);
                // Starts the asynchronous load; a newer request into the same view replaces this
                // one.
                creator.into (profilePicView);
            }
            // 当不存在个人资料图片时，显示占位图
            else
                profilePicView.setImageResource (R.drawable.ic_place_holder);
        }

        /**
         * 为登录用户所在的项设置高亮背景
         * @param holder 当前绑定的ViewHolder
         *               尚未记录位置时，找到与登录用户名相同的项，记下其位置并存入tag；
         *               之后只在记录的位置上再次设置背景
         */
        private void applyHighlight (HighlightRankingHolder holder)
        {
            // Example: with the user at position 4, binds of positions 0 to 3 find no match and
            // leave the array empty. Binding 4 stores 4 as true. Every later bind only looks up
            // get(position, false), so only 4 is highlighted and names are no longer compared.
            if (selectedPositions.size () <= 0)
            {
                // Condition for loading the background if we matching with our logged in user name,
                // will occur only once when we find our player.
                if (items.get (this.getAdapterPosition ()).getPlayerName ().equals (userPreferences.getString ("loginUserName")))
                {
                    // The key is the adapter position at the moment of this bind.
                    selectedPositions.put (this.getAdapterPosition (), true);
                    holder.backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);
                    // The view's tag holds the recorded position, the same value as the key.
                    holder.backgroundLayout.setTag (this.getAdapterPosition ());
                }
            }
            else
            {
                // The recorded position is highlighted on whichever holder binds it, also a new one
                // without the tag (its old holder dropped, or a change animation's).
                if (selectedPositions.get (this.getAdapterPosition (), false))
                    backgroundLayout.setBackgroundResource (R.drawable.ic_user_ranking_sel);
            }
        }
    }
}
