/*
 * Reads the city list from raw JSON, sorts it by pinyin and flattens it into rows: the location
 * title, the located city when known, then each letter header followed by its cities. The adapter
 * shows these rows and filters them from the search box header. The LetterBar maps a touch to an
 * entry of letters, and onLetterChanged scrolls to that header in the adapter's displayList.
 * Location callbacks only change locationTitle and locatedCity; finishLocation rebuilds rows and
 * hands them to the adapter. loadCities must run before buildRows, which is what fills letters.
 */
package com.talritix.plugin.city.testui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.talritix.plugin.city.OnTouchingLetterChangedListener;
import com.talritix.plugin.city.R;
import com.talritix.plugin.city.location.UserLocationUtils;
import com.talritix.plugin.city.model.dao.City;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * 城市选择：按拼音首字母分组、可搜索的城市列表（res/raw/city.json），右侧字母索引，
 * 列表顶部先显示定位结果。子类给出布局（含 ListView base_list）并处理选中的城市。
 */
public abstract class CityActivity extends Activity implements OnTouchingLetterChangedListener,
        CityListAdapter.OnCityItemListener, UserLocationUtils.LocationResult {

    private final List<City> cities = new ArrayList<City>();
    /** 索引字母，按列表顺序 */
    private final List<String> letters = new ArrayList<String>();
    /** 列表行：标题（String）、字母（单字 String）和城市 */
    private final List<Object> rows = new ArrayList<Object>();
    private ListView listView;
    private CityListAdapter adapter;
    private TextView letterOverlay;
    /**
     * Always the first row; the location callbacks replace its text.
     */
    private String locationTitle = "正在定位当前城市…";
    /**
     * Kept out of cities, so it gets no letter group and is inserted right after the title by
     * buildRows.
     */
    private City locatedCity;

    /**
     * The layout must contain the ListView with id base_list; the letter bar and the overlay are
     * laid over it with addContentView.
     */
    public abstract int getLayoutId();

    public abstract void onCityPicked(String city);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        loadCities();
        buildRows();

        listView = (ListView) findViewById(R.id.base_list);
        EditText searchBox = new EditText(this);
        searchBox.setHint("输入城市名或拼音");
        searchBox.setSingleLine(true);
        searchBox.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // adapter is assigned further down in onCreate; this callback runs only on later
                // edits.
                adapter.filter.filter(s.toString());
            }
        });
        // The header is added before setAdapter, which older Android releases require; it also
        // shifts list positions by one, as handled in onLetterChanged.
        listView.addHeaderView(searchBox);
        adapter = new CityListAdapter(this, rows, cities);
        adapter.setOnCityItemListener(this);
        listView.setAdapter(adapter);

        float density = getResources().getDisplayMetrics().density;
        // Sizes are in dp: at density 2 the bar is 56 px wide and starts 192 px from the top.
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams((int) (28 * density),
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        barParams.topMargin = (int) (96 * density);
        addContentView(new LetterBar(this), barParams);
        letterOverlay = new TextView(this);
        letterOverlay.setTextSize(40);
        letterOverlay.setTextColor(Color.WHITE);
        letterOverlay.setBackgroundColor(0x99000000);
        letterOverlay.setGravity(Gravity.CENTER);
        letterOverlay.setVisibility(View.GONE);
        addContentView(letterOverlay, new FrameLayout.LayoutParams((int) (80 * density), (int) (80 * density), Gravity.CENTER));

        UserLocationUtils location = new UserLocationUtils();
        location.findUserLocation(this, this);
        location.startLocation();
    }

    private void loadCities() {
        // The \A delimiter makes next() return the whole resource as one token.
        Scanner scanner = new Scanner(getResources().openRawResource(R.raw.city), "UTF-8").useDelimiter("\\A");
        try {
            JSONArray array = new JSONArray(scanner.next());
            for (int i = 0; i < array.length(); i++) {
                JSONObject city = array.getJSONObject(i);
                // getString throws on a missing name or pinyin; the catch below keeps the cities
                // read before that element.
                cities.add(new City(city.getString("name"), city.getString("pinyin")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            scanner.close();
        }
        // Ordinal string order, so for lowercase pinyin the cities of one letter are adjacent and
        // each header row precedes its group.
        Collections.sort(cities, (a, b) -> a.getPinyin().compareTo(b.getPinyin()));
    }

    private void buildRows() {
        rows.clear();
        letters.clear();
        rows.add(locationTitle);
        if (locatedCity != null) {
            rows.add(locatedCity);
        }
        for (City city : cities) {
            // Needs a non-empty pinyin; Locale.US keeps the uppercase mapping independent of the
            // device locale.
            String letter = city.getPinyin().substring(0, 1).toUpperCase(Locale.US);
            if (!letters.contains(letter)) {
                letters.add(letter);
                rows.add(letter);
            }
            rows.add(city);
        }
    }

    @Override
    public void succeedLocation(AMapLocation amapLocation) {
        locationTitle = "当前定位城市";
        // The empty pinyin is never read, because the located city goes straight into rows.
        locatedCity = new City(amapLocation.getCity(), "");
    }

    @Override
    public void failLocation() {
        locationTitle = "定位失败，请在下面选择城市";
        locatedCity = null;
    }

    @Override
    public void finishLocation() {
        buildRows();
        adapter.updateList(rows);
    }

    @Override
    public void onCityItem(City city) {
        onCityPicked(city.getName());
    }

    @Override
    public void onLetterChanged(int touchIndex) {
        String letter = letters.get(touchIndex);
        letterOverlay.setText(letter);
        letterOverlay.setVisibility(View.VISIBLE);
        // indexOf matches the letter header String among the rows, which may be filtered; -1 means
        // the header is filtered out, and the list stays where it is.
        int position = adapter.displayList.indexOf(letter);
        if (position >= 0) {
            // Adds the header view count because ListView positions include the search box.
            listView.setSelection(position + listView.getHeaderViewsCount());
        }
    }

    @Override
    public void onTouchReleased() {
        letterOverlay.setVisibility(View.GONE);
    }

    /** 右侧字母索引条 */
    private class LetterBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        LetterBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(0xFF666666);
            paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each letter gets an equal slice of the height; the max with 1 avoids dividing by
            // zero before letters is filled. For example, 520 px for 26 letters gives 20 px cells.
            float cell = getHeight() / (float) Math.max(letters.size(), 1);
            for (int i = 0; i < letters.size(); i++) {
                canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                onTouchReleased();
                return true;
            }
            // Inverse of the slicing in onDraw: y = 105 in a 520 px bar with 26 letters gives
            // 5.25, truncated to 5. Indices outside the letters range, as when the finger moves
            // past the bottom, are ignored.
            int index = (int) (event.getY() / getHeight() * letters.size());
            if (index >= 0 && index < letters.size()) {
                onLetterChanged(index);
            }
            return true;
        }
    }
}
