/*
 * Adapter for the city picker's main list. The first three rows are fixed views: the located city,
 * the hot cities and the all-cities label. The rest are cities. The constructor records the first
 * row of each pinyin initial in alphaIndexer; getView uses it to show a letter heading only on
 * that row, and callers can read it to jump to a letter. Clicks on the located or hot cities call
 * into SelectCityActivity, so context must be that activity.
 */
package net.jalrenix.cityselectlibrary.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ezcx.seldenor.thirdlibrary.R;

import java.util.HashMap;
import java.util.List;

import net.jalrenix.cityselectlibrary.activity.SelectCityActivity;
import net.jalrenix.cityselectlibrary.entity.City;

/**
 * City list: row 0 the located city, row 1 the hot cities, row 2 the "全部城市" label, then every
 * city with its letter shown above the first city of each letter. Tapping the located or a hot
 * city returns it through SelectCityActivity.setResultData.
 */
public class CityListAdapter extends BaseAdapter {

    private static final int TYPE_LOCATION = 0;
    private static final int TYPE_HOT = 1;
    private static final int TYPE_TOTAL = 2;
    private static final int TYPE_CITY = 3;
    private static final int HOT_COLUMNS = 3;

    private final Context context;
    /**
     * Includes placeholder entries for the three fixed rows at indexes 0 to 2; their fields are
     * never read for display.
     */
    private final List<City> list;
    private final List<City> hotList;
    private final LayoutInflater inflater;
    private final HashMap<String, Integer> alphaIndexer = new HashMap<>();

    public CityListAdapter(Context context, List<City> list, List<City> hotList) {
        this.context = context;
        this.list = list;
        this.hotList = hotList;
        this.inflater = LayoutInflater.from(context);
        // Starts at row 3 to skip the fixed rows and keeps only the first row of each letter, so
        // each letter's cities must be contiguous. For example, rows 3 anqing, 4 baoding and 5
        // beijing give A→3 and B→4, and beijing gets no heading.
        for (int i = TYPE_CITY; i < list.size(); i++) {
            String letter = getAlpha(list.get(i));
            if (!alphaIndexer.containsKey(letter)) {
                alphaIndexer.put(letter, i);
            }
        }
    }

    /**
     * Letter ("A".."Z") → row where its cities start.
     */
    public HashMap<String, Integer> getAlphaIndexer() {
        return alphaIndexer;
    }

    private String getAlpha(City city) {
        // Upper-cases the first pinyin character; an empty pinyin throws.
        return city.getPinyi().substring(0, 1).toUpperCase();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0, 1 and 2 use their own position as their type; row 3 and beyond all share
        // TYPE_CITY, which makes the four types reported above.
        return position < TYPE_CITY ? position : TYPE_CITY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == TYPE_LOCATION) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_item_location, parent, false);
                // The located city is read and bound only when the row is first inflated; a
                // recycled row keeps its old text and listener.
                final String located = ((SelectCityActivity) context).getLocationCity();
                TextView tvLocated = (TextView) convertView.findViewById(R.id.tv_located_city);
                tvLocated.setText(TextUtils.isEmpty(located) ? "未定位" : located);
                tvLocated.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping while no city is located does nothing.
                        if (!TextUtils.isEmpty(located)) {
                            ((SelectCityActivity) context).setResultData(located);
                        }
                    }
                });
            }
        } else if (type == TYPE_HOT) {
            // The hot grid is built once per inflated view, so later changes to hotList do not
            // show in a recycled row.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_item_hot, parent, false);
                LinearLayout llHot = (LinearLayout) convertView.findViewById(R.id.ll_hot_city);
                LinearLayout row = null;
                for (int i = 0; i < hotList.size(); i++) {
                    // Starts a new horizontal row every HOT_COLUMNS cities; 7 hot cities give rows
                    // of 3, 3 and 1.
                    if (i % HOT_COLUMNS == 0) {
                        row = new LinearLayout(context);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        llHot.addView(row);
                    }
                    final String name = hotList.get(i).getName();
                    TextView tvHot = (TextView) inflater.inflate(R.layout.city_item_hot_city, row, false);
                    tvHot.setText(name);
                    tvHot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((SelectCityActivity) context).setResultData(name);
                        }
                    });
                    row.addView(tvHot);
                }
            }
        } else if (type == TYPE_TOTAL) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_item_total_tag, parent, false);
            }
        } else {
            // City rows are rebound on every call, since a recycled view may hold another city.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.city_item_city, parent, false);
            }
            City city = list.get(position);
            String alpha = getAlpha(city);
            TextView tvAlpha = (TextView) convertView.findViewById(R.id.tv_alpha);
            tvAlpha.setText(alpha);
            // The heading shows only when this row is the letter's first row in alphaIndexer.
            tvAlpha.setVisibility(alphaIndexer.get(alpha) == position ? View.VISIBLE : View.GONE);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(city.getName());
        }
        return convertView;
    }
}
