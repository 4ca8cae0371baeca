/*
 * Shows a copy of HomeActivity's country list in a vertical RecyclerView. The list is narrowed by
 * the search field as the user types, and the country passed back by the adapter through
 * setSelectCountry is displayed. The copy is taken when the view is created, so a later change to
 * arrCountry shows only after the view is created again.
 */
package com.app.downloadedstatus.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.activity.HomeActivity;
import com.app.downloadedstatus.adapters.CountryAdapter;
import com.app.downloadedstatus.model.CountryModel;

import java.util.ArrayList;

/**
 * The More tab: a searchable list of countries and their dial codes. A tap shows the chosen one.
 */
public class MoreFragment extends Fragment {
    /**
     * Set in onViewCreated. setSelectCountry writes to it, so that method may only be called once
     * the view exists.
     */
    private TextView selectedCountry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectedCountry = view.findViewById(R.id.tv_selected_country);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A copy, as the adapter's filter changes the list it is given.
        final CountryAdapter adapter = new CountryAdapter(new ArrayList<>(HomeActivity.arrCountry), getActivity(), this);
        recyclerView.setAdapter(adapter);
        EditText search = view.findViewById(R.id.et_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every text change and passes the whole current text, not just the
                // changed span.
                adapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setSelectCountry(CountryModel country) {
        // For a country named India with phonecode 91, this shows "India (+91)". The plus sign is
        // added here, so phonecode is expected to hold digits only.
        selectedCountry.setText(country.name + " (+" + country.phonecode + ")");
    }
}
