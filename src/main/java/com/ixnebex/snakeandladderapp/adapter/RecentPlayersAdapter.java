/*
 * Lists recently played users and lets the user filter them by a user-id prefix, invite one over
 * the socket, or remove one from local storage. Rows come from filteredPlayers, which starts as
 * the same list as players; PlayerFilter swaps it on the UI thread, and removals take the entry
 * out of both lists. Invites run on a new thread per tap and report failures through the context's
 * ErrorCallback, which is also told when an invite is tried on an unverified device.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.config.AppConfig;
import com.ixnebex.snakeandladderapp.config.EffectSoundManager;
import com.ixnebex.snakeandladderapp.database.DatabaseHelper;
import com.ixnebex.snakeandladderapp.socket.SocketWriter;
import com.ixnebex.snakeandladderapp.listener.BooleanCallback;
import com.ixnebex.snakeandladderapp.listener.ErrorCallback;
import com.ixnebex.snakeandladderapp.main.AppPreferences;
import com.ixnebex.snakeandladderapp.model.Player;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RecentPlayersAdapter extends RecyclerView.Adapter<RecentPlayersAdapter.PlayerViewHolder> {
    public Context context;
    private List<Player> players;
    /**
     * The list the rows are drawn from; it is the same instance as players until a non-empty query
     * is published.
     */
    private List<Player> filteredPlayers;
    private SocketWriter socketWriter;
    private DatabaseHelper database;
    private AppPreferences prefs;
    private LayoutInflater inflater;
    private ErrorCallback errorListener;
    private PlayerFilter playerFilter;

    /**
     * The context must implement both ErrorCallback and BooleanCallback, or one of these casts
     * throws ClassCastException here.
     */
    public RecentPlayersAdapter(Context context, List<Player> data, AppPreferences appPreferences,
                                SocketWriter socketWriter, DatabaseHelper database) {
        this.context = context;
        errorListener = (ErrorCallback) context;
        BooleanCallback listener = (BooleanCallback) context;
        EffectSoundManager.getInstance(context);
        this.players = data;
        this.filteredPlayers = data;
        playerFilter = new PlayerFilter();
        this.prefs = appPreferences;
        this.socketWriter = socketWriter;
        this.database = database;
    }

    @Override
    public int getItemCount() {
        return filteredPlayers.size();
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, final int position) {
        // An empty name falls back to the user id, so such a row shows the id twice, once in each
        // text view.
        if (filteredPlayers.get(position).getName().isEmpty()) {
            holder.name.setText(filteredPlayers.get(position).getUserId());
        } else {
            holder.name.setText(filteredPlayers.get(position).getName());
        }
        holder.userId.setText(filteredPlayers.get(position).getUserId());

        // An empty picture name shows the bundled placeholder; otherwise the name is appended to
        // AppConfig.PROFILE_PIC_URL and Picasso loads it at 300 by 300 pixels, showing the
        // placeholder while loading and on failure.
        if (filteredPlayers.get(position).getProfilePic().isEmpty()) {
            holder.profilePic.setImageResource(R.drawable.ic_place_holder);
        } else {
            String url = AppConfig.PROFILE_PIC_URL + filteredPlayers.get(position).getProfilePic();
            RequestCreator creator = Picasso.get().load(url);
            creator.placeholder(R.drawable.ic_place_holder);
            creator.error(R.drawable.ic_place_holder);
            creator.resize(300, 300);
            creator.into(holder.profilePic);

        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a pooled holder is only rebound to a row at the
        // same position.
        return position;
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_recently_played, parent, false);
        PlayerViewHolder holder = new PlayerViewHolder(view);
        return holder;
    }

    public PlayerFilter getPlayerFilter() {
        return playerFilter;
    }

    /**
     * The row is removed only when deleteFriend did not return -1. While unfiltered,
     * filteredPlayers is the players list itself, so the entry also leaves players. After a
     * non-empty filter it is a separate list, so the entry is removed from players as well.
     */
    private void removePlayer(String friendUserId, int position) {
        if (database.deleteFriend(context, friendUserId) != -1) {
            players.remove(filteredPlayers.remove(position));
            // notifyItemRemoved animates the row away, and the range change rebinds the rows after
            // it, which now sit one place earlier.
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, getItemCount());
        }
    }

    /**
     * Each call starts its own thread, so two quick taps send two invites with no ordering between
     * them.
     */
    private void sendInBackground(String invitedUserId) {
        Runnable backgroundSend = new Runnable() {

            @Override
            public void run() {
                try {
                    socketWriter.getOutputStream();
                    // The message is a JSON object such as {"type":"invite","userId":"abc"}, with
                    // the id passed in as given.
                    socketWriter.sendText(new JSONObject().put("type", "invite").put("userId", invitedUserId).toString());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Any failure, whether getting the stream or sending, reaches onError on this
                    // background thread, not on the UI thread.
                    errorListener.onError(ex);
                    return;
                }
            }
        };

        Thread t = new Thread(backgroundSend);
        t.start();
    }


    public class PlayerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView name, userId;
        public TextView selectButton;
        public ImageView removeButton;
        public ImageView profilePic;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_user_name_recently_played);
            userId = itemView.findViewById(R.id.tv_user_id_recently_played);
            selectButton = itemView.findViewById(R.id.tv_select_recently_played);
            removeButton = itemView.findViewById(R.id.iv_remove_user);
            profilePic = itemView.findViewById(R.id.iv_profile_pic_recently_played);

            selectButton.setOnClickListener(this);
            removeButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_recently_played:
                    // Invites are sent only when the stored isDeviceVerified value is 1; any other
                    // value reports an error instead of sending.
                    if (prefs.getInt("isDeviceVerified") == 1) {
                        sendInBackground(filteredPlayers.get(getAdapterPosition()).getUserId());
                        // The label changes as soon as the thread is started, before the send has
                        // finished or failed.
                        selectButton.setText("Sent");
                        selectButton.setBackgroundResource(R.drawable.btn_sel3x);
                    } else {
                        errorListener.onError(new Exception("Device Not Verified"));
                    }
                    break;

                case R.id.iv_remove_user:
                    // Both the id and the index come from the row's present position in
                    // filteredPlayers, and removePlayer uses that index on that list.
                    removePlayer(filteredPlayers.get(getAdapterPosition()).getUserId(), getAdapterPosition());
                    break;
            }
        }
    }

    public class PlayerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // This local hides the field: the worker thread fills it, and the rows' list changes
            // only in publishResults, on the UI thread, with the notification.
            List<Player> filteredPlayers;

            // An empty query restores the full players list itself, not a copy.
            if (constraint.length() == 0) {
                filteredPlayers = players;
            } else {
                List<Player> matchingPlayers = new ArrayList<>();
                // Lower-casing and trimming come after the length check, so "  AB" becomes "ab"
                // and matches "abc12" but not "xab"; a query of only spaces becomes "" and matches
                // every player.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Player item : players) {

                    if (item.getUserId().toLowerCase().startsWith(filterPattern)) {
                        matchingPlayers.add(item);
                        System.out.println("User Added " + item.getUserId());
                    }

                }
                filteredPlayers = matchingPlayers;
            }

            results.values = filteredPlayers;
            results.count = filteredPlayers.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Assigning here puts the result in place on the UI thread before the list is
            // redrawn.
            filteredPlayers = (List<Player>) results.values;
            notifyDataSetChanged();
        }
    }
}
