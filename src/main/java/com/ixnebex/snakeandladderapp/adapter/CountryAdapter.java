/*
 * Lists Locale entries by their display country name, lets the user narrow them with a prefix
 * search, and lets them pick one. The full list stays in countries, while the rows come from
 * filteredCountries, which starts as the same list and is swapped by CountryFilter on the UI
 * thread. A tap on a row hands the country's display name and code to the listener.
 */
package com.ixnebex.snakeandladderapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.dialogs.SelectCountryDialogFragment;
import com.ixnebex.snakeandladderapp.listener.StringPairCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryViewHolder> {
    private final List<Locale> countries;
    private Context context;
    private List<Locale> filteredCountries;
    private StringPairCallback listener;
    private LayoutInflater inflater;
    private CountryFilter filter;

    /**
     * The dialog fragment is stored as the StringPairCallback, which it must implement for this
     * assignment to compile.
     */
    public CountryAdapter(SelectCountryDialogFragment listener, Context context, List<Locale> data) {
        this.context = context;
        this.countries = data;
        this.filteredCountries = data;
        this.listener = listener;
        filter = new CountryFilter();
    }

    @Override
    public int getItemCount() {
        return filteredCountries.size();
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        holder.countryName.setText(filteredCountries.get(position).getDisplayCountry());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView hands a pooled holder back only to a row
     * at the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.row_country, parent, false);
        CountryViewHolder holder = new CountryViewHolder(view);
        return holder;
    }

    public CountryFilter getCountryFilter() {
        return filter;
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView countryName;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryName = itemView.findViewById(R.id.tv_country_name);
            countryName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For a Locale with country code "FR", getCountry gives "FR" and getDisplayCountry
            // gives that country's name in the device's default language.
            String countryName = filteredCountries.get(getAdapterPosition()).getDisplayCountry();
            String countryCode = filteredCountries.get(getAdapterPosition()).getCountry();
            listener.onPair(countryName, countryCode);
        }
    }

    public class CountryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // This local hides the field: the worker thread fills it, and the rows' list changes
            // only in publishResults, on the UI thread, with the notification.
            List<Locale> filteredCountries;

            // An empty query shows the whole list again, as the same list instance rather than a
            // copy.
            if (constraint.length() == 0) {
                filteredCountries = countries;
            } else {
                List<Locale> matchingCountries = new ArrayList<>();
                // Lower-casing and trimming come after the length check, so a query of only spaces
                // becomes "" and, since every name starts with "", every country ends up in a new
                // list.
                String filterPattern = constraint.toString().toLowerCase().trim();

                for (Locale item : countries) {

                    // Only prefixes match: the pattern "ger" keeps "Germany" but not "Niger".
                    if (item.getDisplayCountry().toLowerCase().startsWith(filterPattern)) {
                        matchingCountries.add(item);
                        System.out.println("Country Added " + item.getDisplayCountry());
                    }

                }
                filteredCountries = matchingCountries;
            }

            results.values = filteredCountries;
            results.count = filteredCountries.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredCountries = (List<Locale>) results.values;
            notifyDataSetChanged();
        }
    }
}
