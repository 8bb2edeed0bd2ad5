/*
 * Lists one row per country the JVM knows, for the player to pick from. onCreateView gathers the
 * locales, keeps one per country code, sorts them by display name and hands them to CountryAdapter
 * with this fragment as its callback; typed text goes to the adapter's filter. A tapped row
 * arrives in onPair, which passes it to the host activity and closes the list.
 */
package com.ixnebex.snakeandladderapp.dialogs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnebex.snakeandladder.R;
import com.ixnebex.snakeandladderapp.adapter.CountryAdapter;
import com.ixnebex.snakeandladderapp.listener.StringPairCallback;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The country list of SelectCountry: one row per country of the JVM's locales, filtered by what is
 * typed; the picked row's name and code go on to the host's onPair.
 */
public class SelectCountryDialogFragment extends DialogFragment implements StringPairCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_country_dialog_fragment, container);
        // Keyed by country code so that several locales of one country, such as en_US and es_US,
        // give one row; a later locale replaces an earlier one under the same key.
        Map<String, Locale> countries = new LinkedHashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            // Skips language-only locales such as "en", which have no country code, and any
            // without a display name.
            if (!locale.getCountry().isEmpty() && !locale.getDisplayCountry().isEmpty()) {
                countries.put(locale.getCountry(), locale);
            }
        }
        List<Locale> list = new ArrayList<>(countries.values());
        // Sorted by the country name in the device's default locale, so the order follows the
        // shown text.
        list.sort(Comparator.comparing(Locale::getDisplayCountry));
        // Passing this fragment as the callback routes a tapped row back to onPair below.
        final CountryAdapter adapter = new CountryAdapter(this, getActivity(), list);
        RecyclerView countryList = rootView.findViewById(R.id.rv_country);
        countryList.setLayoutManager(new LinearLayoutManager(getActivity()));
        countryList.setAdapter(adapter);
        EditText search = rootView.findViewById(R.id.et_search_country);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke, so clearing the box passes empty text to the filter.
                adapter.getCountryFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        return rootView;
    }

    @Override
    public void onPair(String name, String code) {
        ((StringPairCallback) getActivity()).onPair(name, code);
        dismiss();
    }
}
