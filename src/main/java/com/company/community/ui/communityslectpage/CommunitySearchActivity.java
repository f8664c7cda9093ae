/*
 * Lets the user pick a residential community from AMap POI search results and passes the choice
 * back through an EventBus event. setData starts a location request. onEventBus then reacts to
 * location or city events by loading the city name and code and calling searchBound. searchBound
 * builds a paged PoiSearch query, and its async callback fills the list shared with the adapter.
 * Refresh, clearing the edit box and the keyboard search action each reset pageNum to 1 and set
 * isSearch before searching. Load-more instead increments pageNum. selectData posts the event
 * matching the "type" intent extra and closes the screen.
 */
package com.company.community.ui.communityslectpage;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.CityCurrentSelectEvenyBus;
import com.company.community.bean.event.community.CallCommunityStateDynamicEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.event.community.CallCommunityStateMarketEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicDynamicStateEventBus;
import com.company.community.bean.event.community.CallCommunityStatePublicEventBus;
import com.company.community.bean.event.community.CallCommunityStateUserInfoEventBus;
import com.company.community.bean.event.community.CitySelectDataEventBus;
import com.company.community.bean.event.location.LocationCommunityEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.company.community.ui.adapter.community.SearchCommunityAdapter;
import com.company.community.utils.SPUtil;
import com.company.community.utils.SoftKeyboardUtil;
import com.company.community.utils.ToastUtils;
import com.company.community.utils.locationutils.LocationUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 查询小区
 */
public class CommunitySearchActivity extends BaseActivity implements IOtherView {

    SmartRefreshLayout ss_refreshLayout;
    RecyclerView rcv;

    /**
     * Filled from the "type" intent extra in setView, with -1 when the extra is absent. selectData
     * compares it with the BaseStatusData selection constants to choose which event, if any, to
     * post.
     */
    private int type = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_community_search;
    }

    @Override
    protected void setView() {
        type = getIntent().getIntExtra("type", -1);
        tv_community_title = findViewById(R.id.tv_community_title);
        rl_nodata = findViewById(R.id.rl_nodata);
        iv_search_back = findViewById(R.id.iv_search_back);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ss_refreshLayout = findViewById(R.id.ss_refreshLayout);
        // Pull-to-refresh ends its animation at once and re-requests page 1, so the callback
        // clears the list before adding the new page.
        ss_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                ss_refreshLayout.finishRefresh();
                pageNum = 1;
                showLoading();
                searchBound();
            }
        });
        // Load-more asks for the next page; if that search fails, the callback steps pageNum back
        // so the same page is asked for again.
        ss_refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ss_refreshLayout.finishLoadMore();
                pageNum++;
                showLoading();
                searchBound();
            }
        });
        ll_search_city = findViewById(R.id.ll_search_city);
        ll_search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CommunitySearchActivity.this, CitySearchActivity.class));
            }
        });
        tv_cityname = findViewById(R.id.tv_cityname);
        rcv = findViewById(R.id.rcv);
        rcv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SearchCommunityAdapter(this, list);
        rcv.setAdapter(adapter);

        search_edt_search = findViewById(R.id.search_edt_search);
        search_edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Only an emptied box triggers a search here, returning to nearby mode with the title
            // shown. Typed text is searched only when the keyboard search action fires.
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    pageNum = 1;
                    showLoading();
                    tv_community_title.setVisibility(View.VISIBLE);
                    isSearch = false;
                    searchBound();
                }
            }
        });
        search_edt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search action; any other action falls through to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 修改回车键功能
                    if (SoftKeyboardUtil.isSoftShowing(CommunitySearchActivity.this)) {
                        SoftKeyboardUtil.showSoftKeyboard(CommunitySearchActivity.this);
                    }
                    pageNum = 1;
                    showLoading();
                    tv_community_title.setVisibility(View.GONE);
                    isSearch = true;
                    searchBound();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The adapter was given this same list instance, so the callback's add and clear calls must
     * each be paired with a notify call on the adapter.
     */
    List<PoiItem> list = new ArrayList<>();
    SearchCommunityAdapter adapter;
    PoiSearch poiSearch;
    /**
     * cityName and cityCode are loaded from the "currentCityName" and "currentCityCode" SPUtil
     * keys, or from a picked city, in onEventBus.
     */
    String cityName = "";
    PoiSearch.Query query;
    String cityCode = "";
    /**
     * The page number is 1-based, and page 1 means replace the list rather than append to it.
     */
    int pageNum = 1;
    int pageSize = 10;
    String currentCommunityCode = "";
    String content = "";

    int pageSearchNum = 1;
    int pageSearchSize = 10;

    TextView tv_cityname;
    LinearLayout ll_search_city;
    ImageView iv_search_back;
    RelativeLayout rl_nodata;
    AppCompatEditText search_edt_search;

    TextView tv_community_title;

    /**
     * Builds a new query and a new PoiSearch on every call, using the current key text, cityCode,
     * pageNum and pageSize, then starts it asynchronously. The result arrives later in
     * onPoiSearched.
     */
    private void searchBound() {
        if (isKeyOpen) {
            SoftKeyboardUtil.showSoftKeyboard(this);
        }
        String key = search_edt_search.getText().toString().trim();
        // The second argument lists the POI categories separated by "|", restricting results to
        // residential kinds. In nearby mode the key is normally empty, so only these categories
        // and the bound filter the results.
        query = new PoiSearch.Query(key, "住宅区|住宅小区|宿舍|社区中心", cityCode);
        query.setPageNum(pageNum);
        query.setPageSize(pageSize);
        try {
            poiSearch = new PoiSearch(this, query);
            //附近搜索
            if (!isSearch) {
                String lat = SPUtil.getString(this, "lat", "");
                String lng = SPUtil.getString(this, "long", "");
                // Nearby mode is bounded to a 5000 metre radius around the stored "lat" and "long";
                // before any position is stored it searches the whole city.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(Double.parseDouble(lat), Double.parseDouble(lng)), 5000));
                }
            }

            // The callback reads pageNum when it runs, not when the query was built, so a page
            // change in between affects how the result is merged.
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int code) {
                    closeLoading();
                    // 1000 is success; a failed search has no result, and a failed load-more is
                    // asked for again by the next one.
                    if (code != 1000) {
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        return;
                    }
                    List<PoiItem> pois = poiResult.getPois();

                    // Removal is announced before clearing so the adapter still sees the old
                    // count; with 10 rows, notifyItemRangeRemoved(0, 10) is sent and then the list
                    // becomes empty.
                    if (pageNum == 1) {
                        adapter.notifyItemRangeRemoved(0, list.size());
                        list.clear();
                    }
                    // size marks where the new page starts. For example, with 10 rows already
                    // shown and 10 new results, rows 10 to 19 are reported as inserted.
                    int size = list.size();
                    list.addAll(pois);

                    // The empty view appears only when the whole list is empty. A later page with
                    // no results keeps the earlier rows visible.
                    if (list.size() > 0) {

                        if (isSearch) {
                            adapter.notifyItemRangeInserted(size, pois.size());
                        } else {
                            adapter.notifyItemRangeInserted(size, pois.size());
                        }
                        rcv.setVisibility(View.VISIBLE);
                        rl_nodata.setVisibility(View.GONE);
                    } else {
                        rcv.setVisibility(View.GONE);
                        rl_nodata.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        } catch (AMapException e) {
            // The checked AMapException from the PoiSearch constructor is rethrown unchecked, so
            // it ends the activity instead of reaching error().
            throw new RuntimeException(e);
        }

        // The search runs only after the listener is attached, so the result is never delivered
        // without a handler.
        poiSearch.searchPOIAsyn();

    }

    @Override
    protected void setData() {
        // The loading indicator shown here is closed by onPoiSearched or by error().
        showLoading();
        new LocationUtils(this, BaseStatusData.CALL_COMMUNITY_LOCATION).startCurrentLocation();
    }


    /**
     * Posts at most one event, whose class is chosen by type, carrying the picked POI. It finishes
     * the activity in every case, including when no constant matches.
     */
    public void selectData(PoiItem bean) {
        if (type == BaseStatusData.CALL_COMMUNITY_SELECT_HOME) {
            EventBus.getDefault().post(new CallCommunityStateHomeEventBus(bean));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_USERINFO) {
            EventBus.getDefault().post(new CallCommunityStateUserInfoEventBus(bean));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_GOODS) {
            EventBus.getDefault().post(new CallCommunityStateMarketEventBus(bean));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_DYNAMICSTATE) {
            EventBus.getDefault().post(new CallCommunityStateDynamicEventBus(bean));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_GOODS) {
            EventBus.getDefault().post(new CallCommunityStatePublicEventBus(bean));
        } else if (type == BaseStatusData.CALL_COMMUNITY_SELECT_PUBLIC_DYNAMICSTATE) {
            EventBus.getDefault().post(new CallCommunityStatePublicDynamicStateEventBus(bean));
        }
        finish();
    }


    @Override
    public void success(String url, BaseData object) {

    }


    @Override
    protected void onEventBus(Object o) {
        // After the location event, the community code, city name and city code are read from
        // SPUtil before the first search, so the query uses the stored city.
        if (o instanceof LocationCommunityEventBus) {
            currentCommunityCode = SPUtil.getString(CommunitySearchActivity.this, "communityCode", "");
            cityName = SPUtil.getString(this, "currentCityName", "");
            tv_cityname.setText(cityName);
            cityCode = SPUtil.getString(this, "currentCityCode", "");

            searchBound();

        } else if (o instanceof CitySelectDataEventBus) {
            // The picked city is written to SPUtil before searching, so later location or
            // current-city events that read these keys get the same city.
            CitySelectDataEventBus event = (CitySelectDataEventBus) o;
            SPUtil.setString(this, "currentCityName", event.getSearchCityBean().getName());
            cityName = event.getSearchCityBean().getName();
            tv_cityname.setText(event.getSearchCityBean().getName());
            SPUtil.setString(this, "currentCityCode", event.getSearchCityBean().getCode());
            cityCode = event.getSearchCityBean().getCode();

            searchBound();
        } else if (o instanceof CityCurrentSelectEvenyBus) {
            cityName = SPUtil.getString(this, "currentCityName", "");
            tv_cityname.setText(cityName);
            cityCode = SPUtil.getString(this, "currentCityCode", "");
            Log.e("打印下传参", cityName + "===>" + cityCode);
            searchBound();
        }
    }

    /**
     * False means nearby mode, bounded around the stored coordinates; true means keyword search
     * across the whole city.
     */
    boolean isSearch = false;

    @Override
    public void error(String url, String msg) {
        closeLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }


}
