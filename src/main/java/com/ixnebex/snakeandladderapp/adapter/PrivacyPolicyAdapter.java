/*
 * Shows each string of paragraphs as one text row inflated from item_privacy_policy, in list
 * order.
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

public class PrivacyPolicyAdapter extends RecyclerView.Adapter<PrivacyPolicyAdapter.PrivacyViewHolder> {

    /**
     * Held by reference and read on each bind; it must not be null, and changes show only after
     * the adapter is notified.
     */
    public List<String> paragraphs;
    private LayoutInflater inflater;
    private Context context;

    public PrivacyPolicyAdapter(Context context, List<String> paragraphs) {

        this.context = context;
        this.paragraphs = paragraphs;
    }

    @Override
    public int getItemCount() {
        return paragraphs.size();
    }

    @Override
    public void onBindViewHolder(PrivacyViewHolder holder, int position) {
        holder.paragraphText.setText(paragraphs.get(position));
    }

    @Override
    public PrivacyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is fetched from the stored context each time a row is created.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_privacy_policy, parent, false);
        PrivacyViewHolder holder = new PrivacyViewHolder(view);
        return holder;
    }

    public class PrivacyViewHolder extends RecyclerView.ViewHolder {

        public TextView paragraphText;

        public PrivacyViewHolder(View itemView) {
            super(itemView);

            // Binding only sets this view's text, so the layout must contain a view with id
            // privacy_text.
            paragraphText = itemView.findViewById(R.id.privacy_text);
        }
    }

}
