/*
 * Adapter for the city search results. It reads the list passed in by reference, so changes the
 * caller makes to that list show after notifyDataSetChanged.
 */
package net.jalrenix.cityselectlibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ezcx.seldenor.thirdlibrary.R;

import java.util.ArrayList;

import net.jalrenix.cityselectlibrary.entity.City;

/**
 * Search results of the city picker: one city name a row.
 */
public class CityResultListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<City> results;

    public CityResultListAdapter(Context context, ArrayList<City> results) {
        this.inflater = LayoutInflater.from(context);
        this.results = results;
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Object getItem(int position) {
        return results.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row and rebinds the name on every call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_item_result, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(results.get(position).getName());
        return convertView;
    }
}
