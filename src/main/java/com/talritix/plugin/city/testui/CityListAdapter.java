/*
 * Feeds a list view from a mixed list of String section headers and City rows, with a prefix
 * search over a separate City list. getView picks the layout from each element's type and sends
 * taps on city names to an OnCityItemListener. The filter swaps displayList between the full
 * sourceList and a City-only result list. isFiltering records which one is shown, so updateList
 * does not overwrite search results.
 */
package com.talritix.plugin.city.testui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.talritix.plugin.city.R;
import com.talritix.plugin.city.model.dao.City;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {

    public LayoutInflater inflater; // 视图容器
    private List<Object> sourceList;// 源数据集合
    public List<Object> displayList;// 用于显示过滤的数据集

    /**
     * Searched instead of sourceList, so filtered results hold cities only and no headers.
     */
    private List<City> mData;

    /**
     * Set in performFiltering and read by updateList to decide whether new source data is shown at
     * once.
     */
    private boolean isFiltering;
    private OnCityItemListener mListener;

    public void setOnCityItemListener(OnCityItemListener listener){
        mListener = listener;
    }

    /**
     * 构造函数
     *
     * @param context    上下文视图
     * @param sourceList 数据源List
     * @param data       用于过滤的城市集合
     */
    public CityListAdapter(Context context, List<Object> sourceList, List<City> data) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.sourceList = sourceList;
        this.mData = data;
        this.displayList = sourceList;
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public final void updateList(List<Object> list) {
        sourceList = list;
        // During a search the new list is only stored; it is shown once the search text is
        // cleared.
        if (!isFiltering) {
            displayList = sourceList;
        }
        notifyDataSetChanged();
    }

    /**
     * 判断显示布局 Item 还是 Title
     *
     * @param position
     * @return
     */
    @Override
    public final int getItemViewType(int position) {
        // Strings are headers (type 0) and all else is cast to City (type 1). With two view types,
        // a recycled convertView always comes from a row of the same type.
        return getItem(position) instanceof String ? 0 : 1;
    }

    /**
     * 布局类型数量
     *
     * @return
     */
    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // 当前 Item 视图类型
        int type = getItemViewType(position);
        // 0 则加载 Title 视图，并设置内容
        if (type == 0) {
            String title = (String) getItem(position);
            if (!TextUtils.isEmpty(title)) {
                // A one-character string is an index letter and gets the letter layout; longer
                // strings get the section title layout. Header rows always inflate a fresh view.
                // An empty string inflates nothing and returns convertView as passed.
                if (title.length() == 1) {
                    // 标题
                    convertView = inflater.inflate(
                            R.layout.citylist_letter_title_item, parent,
                            false);

                    TextView titleTextView = (TextView) convertView
                            .findViewById(R.id.citylist_letter_textview);
                    titleTextView.setText(title);
                } else {
                    convertView = inflater.inflate(
                            R.layout.citylist_title_item, parent, false);
                    TextView titleTextView = (TextView) convertView
                            .findViewById(R.id.citylist_title);
                    titleTextView.setText(title);
                }
            }
        } else {
            // 加载 Item 视图
            if (convertView == null) {
                // 为view指定布局
                convertView = inflater.inflate(R.layout.citylist_item,
                        parent, false);
            }
            // 设置内容
            final City city = (City) getItem(position);
            TextView contentTextView = (TextView) convertView
                    .findViewById(R.id.citylist_textview);
            contentTextView.setText(city.getName());
            // The listener is reattached on each bind so a recycled row reports the city it now
            // shows. setOnCityItemListener must be called before a row is tapped.
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onCityItem(city);
                }
            });
        }
        return convertView;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public int getCount() {
        return (this.displayList == null) ? 0 : this.displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.displayList.get(position);
    }

    final Filter filter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<Object> results;
            // 获取搜索框中的字符
            String pattern = constraint.toString();
            // A non-empty pattern keeps cities whose name starts with it or whose pinyin starts
            // with its lower-case form; for example, "BEI" becomes "bei" and matches a pinyin of
            // "beijing".
            if (!TextUtils.isEmpty(pattern)) {
                isFiltering = true;
                // 构建过滤结果集合
                results = new ArrayList<Object>();

                for (City city : mData) {
                    if (city.getName().startsWith(pattern) || city.getPinyin().startsWith(pattern.toLowerCase())) {
                        results.add(city);
                    }
                }
            } else {
                // An empty pattern ends the search and returns the full sourceList, headers
                // included.
                isFiltering = false;
                // 返回源数据集合
                results = sourceList;
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = results;
            filterResults.count = results.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            displayList = (List<Object>) results.values;
            // An empty result invalidates the data set instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    };

    public interface OnCityItemListener{
        void onCityItem(City city);
    }

}
