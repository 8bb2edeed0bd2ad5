/*
 * Shows each string of rules as one text row inflated from item_rewards, keeping list order.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;

import java.util.List;

public class RewardsAdapter extends RecyclerView.Adapter<RewardsAdapter.RewardViewHolder> {

    /**
     * Held by reference, not copied; it must not be null, and edits appear only after the adapter
     * is notified.
     */
    public List<String> rules;
    private LayoutInflater inflater;
    private Context context;

    public RewardsAdapter(Context context, List<String> rules) {

        this.context = context;
        this.rules = rules;
    }

    @Override
    public int getItemCount() {
        return rules.size();
    }

    @Override
    public void onBindViewHolder(RewardViewHolder holder, int position) {
        holder.ruleText.setText(rules.get(position));
    }

    @Override
    public RewardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater comes from the stored context on each new row, so that context must be set
        // when rows are created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_rewards, parent, false);
        RewardViewHolder holder = new RewardViewHolder(view);
        return holder;
    }

    public class RewardViewHolder extends RecyclerView.ViewHolder {

        public TextView ruleText;

        public RewardViewHolder(View itemView) {
            super(itemView);

            // The layout must contain a tv_rule view, as binding sets its text without a null
            // check.
            ruleText = itemView.findViewById(R.id.tv_rule);
        }
    }
}
