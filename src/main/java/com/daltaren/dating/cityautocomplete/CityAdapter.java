/*
 * Shows city suggestions in a RecyclerView, one inflated row per CityInfo, with the city text
 * rendered from HTML and the country as plain text, and passes a tapped row's city to the click
 * listener. setCities replaces the whole list and redraws every row. A null list counts as empty
 * in getItemCount, getFirstCity and onBindViewHolder. Each view holder keeps the city it last
 * bound, so a click reports that city.
 */
package com.daltaren.dating.cityautocomplete;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaren.dating.model.CityInfo;

import dating.lovn.R;

import java.util.ArrayList;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.CityViewHolder> {
    private final OnCityClickListener listener;

    /**
     * Null until setCities is first called, and set back to null to empty the list.
     */
    private ArrayList<CityInfo> cities;

    public CityAdapter(OnCityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns null for a null or empty list, so callers must check before using the result.
     */
    public CityInfo getFirstCity() {
        if (cities != null && cities.size() > 0) {
            return cities.get(0);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(CityViewHolder holder, int position) {
        // A position outside the current list is ignored, and the row keeps whatever it showed
        // before.
        if (position >= 0 && cities != null && position < cities.size()) {
            holder.bind(cities.get(position));
        }
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.cityautocomplete_item, parent, false);

        return new CityViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return (cities != null) ? cities.size() : 0;
    }

    public void setCities(ArrayList<CityInfo> cities) {
        this.cities = cities;
        // Every visible row rebinds, because the adapter does not report which items changed.
        this.notifyDataSetChanged();
    }

    public interface OnCityClickListener {
       public void onCityClick(CityInfo city);
    }

    public final class CityViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView cityView;
        TextView countryView;

        /**
         * Null until the first bind, and replaced on each rebind, so a recycled row reports its
         * newest city.
         */
        private CityInfo city;

        private CityViewHolder(View itemView) {
            super(itemView);
            cityView = itemView.findViewById(R.id.city);
            countryView = itemView.findViewById(R.id.country);

            itemView.setOnClickListener(this);
        }

        public void bind(CityInfo city) {
            this.city = city;

            // The city text is parsed as HTML, so markup in getCityHtml shows as styling rather
            // than as literal tags.
            cityView.setText(Html.fromHtml(city.getCityHtml()));
            countryView.setText(city.getCountry());
        }

        @Override
        public void onClick(View view) {
            if (CityAdapter.this.listener != null)
                listener.onCityClick(this.city);
        }
    }
}
