/*
 * Shows Achievement entries as rows inflated from item_achivements, each with the entry's icon,
 * title and value, all read from the list at bind time.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.model.Achievement;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<AchievementAdapter.AchievementHolder> {

    /**
     * Held by reference, not copied, and must not be null, since getItemCount calls size on it;
     * edits show only after the adapter is notified.
     */
    public List<Achievement> achievements;
    private LayoutInflater inflater;
    private Context context;

    public AchievementAdapter(Context context, List<Achievement> achievements) {

        this.context = context;
        this.achievements = achievements;
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    @Override
    public void onBindViewHolder(AchievementHolder holder, int position) {
        // Only positions 4 to 7 inclusive are set to CENTER_CROP. Other positions get the view's
        // default, FIT_CENTER, back, as their holder may have been bound at 4 to 7 before.
        if (position > 3 && position < 8) {
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        holder.icon.setImageResource(achievements.get(position).getIcon());
        holder.title.setText(achievements.get(position).getTitle());
        holder.valueView.setText(achievements.get(position).getValue());
    }

    @Override
    public AchievementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is fetched from the stored context for every new row, so the context must
        // still be set whenever rows are created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_achivements, parent, false);
        AchievementHolder holder = new AchievementHolder(view);
        return holder;
    }

    /**
     * Drops the adapter's reference to the context; onCreateViewHolder reads that field, so call
     * this only once the list will create no more rows.
     */
    public void releaseContext() {
        if (context != null) {
            context = null;
        }
    }
    public class AchievementHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView valueView;

        public AchievementHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.iv_achievement_icon);
            title = itemView.findViewById(R.id.iv_achievement_title);
            valueView = itemView.findViewById(R.id.tv_matches_won);
        }
    }

}
