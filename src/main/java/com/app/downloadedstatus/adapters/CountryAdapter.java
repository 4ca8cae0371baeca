/*
 * Lists countries by name and dial code, and reports a tapped row to MoreFragment through
 * setSelectCountry. The constructor keeps a copy of the full list in temp. filter rebuilds the
 * shown list from that copy on each call, so the rows always reflect the latest query alone.
 */
package com.app.downloadedstatus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.downloadedstatus.R;
import com.app.downloadedstatus.fragments.MoreFragment;
import com.app.downloadedstatus.model.CountryModel;

import java.util.ArrayList;
import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.ViewHolder>{

    public List<CountryModel> data;
    private Context mContext;
    public MoreFragment fragment;
    /**
     * Full, unfiltered copy made once in the constructor; later changes to the caller's list,
     * including those made by filter, do not reach it.
     */
    private List<CountryModel> temp = new ArrayList<CountryModel>();
    public CountryAdapter(List<CountryModel> data, Context applicationContext, MoreFragment moreFragment) {
        // The caller's list is kept by reference, so filter() changes that same list.
        this.data = data;
        temp.addAll(data);
        this.mContext = applicationContext;
        this.fragment = moreFragment;
    }


    @NonNull
    @Override
    public CountryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.country_view, parent, false);

        return new CountryAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CountryModel model = data.get(position);
        holder.tvCountryName.setText(model.name);
        // Appending an empty string hands setText text, since a bare int would be read as a string
        // resource id.
        holder.tvDialCode.setText(model.phonecode+"");
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvCountryName;
        TextView tvDialCode;

        public ViewHolder(View view) {
            super(view);
            tvDialCode = view.findViewById(R.id.tvDialCode);
            tvCountryName = view.findViewById(R.id.tvCountryName);
            view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Looks up the model at the row's current adapter position, so a tap after
                    // filtering picks the country now shown there.
                    fragment.setSelectCountry(data.get(getAdapterPosition()));
                }
            });
        }
    }

    /**
     * Case-insensitive substring match on name. Each call filters temp, the full list, so rows
     * removed earlier come back when the query widens. A query that matches nothing restores the
     * full list. An empty query matches every row.
     */
    public void filter(String s) {
        data.clear();
        for (CountryModel model : temp) {
            // Example: with temp holding India, Indonesia and Iran, the query "IND" keeps India
            // and Indonesia, while "xyz" matches none, so all three come back.
            if (model.name.toLowerCase().contains(s.toLowerCase())) {
                data.add(model);
            }
        }
        if(data.size() == 0){
            data.addAll(temp);
        }
        notifyDataSetChanged();
    }
}
