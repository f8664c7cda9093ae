/*
 * setView wires the views, then setData loads every line of the raw city list into cities, split
 * at commas, and shows all of it. Each text change rebuilds shown and the adapter together from
 * cities, which keeps their positions aligned so a tapped row maps to its name and code. Picking
 * from the list posts the city as an event. Tapping the located city first copies cityName and
 * cityCode into the current-city keys, then posts. Either way the screen finishes.
 */
package com.company.community.ui.communityslectpage;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.bean.event.CityCurrentSelectEvenyBus;
import com.company.community.bean.event.community.CitySelectDataEventBus;
import com.company.community.utils.SPUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city for the community search: the located city, or one of res/raw/cities ("name,code"
 * lines) filtered by what is typed.
 */
public class CitySearchActivity extends BaseActivity {
    List<String[]> cities = new ArrayList<>();
    /**
     * The cities now listed, in the adapter's order; a click position indexes into it.
     */
    List<String[]> shown = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_search;
    }

    @Override
    protected void setView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        TextView tv_current_city = findViewById(R.id.tv_current_city);
        tv_current_city.setText(SPUtil.getString(this, "cityName", ""));
        tv_current_city.setOnClickListener(v -> {
            SPUtil.setString(this, "currentCityName", SPUtil.getString(this, "cityName", ""));
            SPUtil.setString(this, "currentCityCode", SPUtil.getString(this, "cityCode", ""));
            EventBus.getDefault().post(new CityCurrentSelectEvenyBus());
            finish();
        });
        // Created in setView, before setData calls filter, which needs it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView lv_city = findViewById(R.id.lv_city);
        lv_city.setAdapter(adapter);
        lv_city.setOnItemClickListener((parent, view, position, id) -> {
            // The name and code come from the first two comma fields of the tapped line.
            String[] city = shown.get(position);
            EventBus.getDefault().post(new CitySelectDataEventBus(new CitySelectDataEventBus.SearchCityBean(city[0], city[1])));
            finish();
        });
        EditText et_city = findViewById(R.id.et_city);
        et_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString().trim());
            }
        });
    }

    @Override
    protected void setData() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.cities), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Example: the line "X,100" gives {"X", "100"}, name first and code second.
                cities.add(line.split(","));
            }
        } catch (IOException e) {
            // Rethrown unchecked, so a failed read ends the screen instead of showing a partial
            // list.
            throw new RuntimeException(e);
        }
        // The empty key matches every name, so the full list shows first.
        filter("");
    }

    private void filter(String key) {
        shown.clear();
        adapter.clear();
        for (String[] city : cities) {
            // Only the name is searched, as a case-sensitive substring; the code is not searched.
            if (city[0].contains(key)) {
                shown.add(city);
                adapter.add(city[0]);
            }
        }
    }
}
