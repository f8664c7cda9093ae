/*
 * Tests picking a residential community. CommunitySearchActivity lists places around the location
 * fix or found by keyword, pages in more on load-more, takes a city from CitySearchActivity and
 * hands a picked place back to HomeActivity. LocationUtils is checked for what it stores. The amap
 * system properties make the next location or search fail with the given code. During the location
 * test this object subscribes to EventBus, and onEvent records every event of any type in arrival
 * order.
 */
package com.company.community.ui.communityslectpage;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.location.LocationCommunityEventBus;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.locationutils.LocationUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommunitySearchTest extends AppTest {
    CommunitySearchActivity search;
    List<Object> events = new ArrayList<>();

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    private void open() {
        grantLocation();
        search = launch(CommunitySearchActivity.class, new Intent().putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_HOME));
        // The first page arrives asynchronously, so the list is polled until it fills.
        waitFor(() -> search.list.size() > 0);
    }

    private String titles() {
        StringBuilder titles = new StringBuilder();
        for (PoiItem poiItem : search.list) {
            titles.append(poiItem.getTitle()).append(' ');
        }
        // Titles are joined by single spaces, so a whole page is checked with one string.
        return titles.toString().trim();
    }

    private void searchFor(String key) {
        search.search_edt_search.setText(key);
        search.search_edt_search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits until the most recent dialog is no longer showing, which is taken as the end of
        // the search.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsResidentialPlacesWithinFiveKilometresNearestFirst() {
        open();
        assertEquals("上海市", search.tv_cityname.getText().toString());
        // Ten places on the first page, nearest first.
        assertEquals("人民花园 福州路小区 成都北路公寓 淮海花园 新闸路社区中心 外滩公寓 静安花园 老西门小区 江宁路宿舍 打浦桥社区中心", titles());
        // With the search failing, load-more ends and the refresh layout returns to None without
        // adding rows. The retry then appends two, giving 12 after the same first ten.
        System.setProperty("amap.searchError", "1804");
        assertTrue(search.ss_refreshLayout.autoLoadMore());
        waitFor(() -> search.ss_refreshLayout.getState() == RefreshState.None);
        System.clearProperty("amap.searchError");
        assertTrue(search.ss_refreshLayout.autoLoadMore());
        waitFor(() -> search.list.size() == 12);
        assertTrue(titles().endsWith("打浦桥社区中心 大宁公寓 南浦小区"));
    }

    @Test
    public void keywordSearchesTheCityAndClearingReturnsNearby() {
        open();
        searchFor("花园");
        assertEquals("人民花园 淮海花园 静安花园", titles());
        assertEquals(View.GONE, search.tv_community_title.getVisibility());
        // Emptying the box, without a search action, brings back the nearby list of ten along with
        // its title.
        search.search_edt_search.setText("");
        waitFor(() -> search.list.size() == 10);
        assertEquals(View.VISIBLE, search.tv_community_title.getVisibility());
        searchFor("不存在的小区");
        // The no-data view shows when a keyword matches nothing.
        assertEquals(View.VISIBLE, search.rl_nodata.getVisibility());
    }

    @Test
    public void chosenCityIsSearchedAndKept() {
        // Location permission is not granted here, and the city is set through the picker.
        search = launch(CommunitySearchActivity.class, new Intent().putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_HOME));
        CitySearchActivity cities = launch(CitySearchActivity.class, null);
        ((TextView) cities.findViewById(R.id.et_city)).setText("北");
        ListView lv_city = cities.findViewById(R.id.lv_city);
        assertEquals(1, lv_city.getCount());
        // Typing 北 leaves one city. Picking it closes the picker, updates the open search screen
        // and stores the city's code as currentCityCode.
        shadowOf(lv_city).performItemClick(0);
        assertTrue(cities.isFinishing());
        assertEquals("北京市", search.tv_cityname.getText().toString());
        assertEquals("010", SPUtil.getString(search, "currentCityCode", ""));
        // The nearby list reloads for the new city, and a keyword search then stays within that
        // city.
        waitFor(() -> search.list.size() == 2);
        searchFor("花园");
        assertEquals("望京花园", titles());
    }

    @Test
    public void pickedRowReachesHomeAndCloses() {
        grantLocation();
        HomeActivity home = launch(HomeActivity.class, null);
        home.findViewById(R.id.tv_location).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // Robolectric does not start the intent HomeActivity asked for, so it is launched by hand.
        // Picking the second row returns that row's title to the home screen.
        search = launch(CommunitySearchActivity.class, picker);
        waitFor(() -> search.list.size() > 0);
        row(search.rcv, 1).itemView.performClick();
        assertTrue(search.isFinishing());
        assertEquals("福州路小区", ((TextView) home.findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void locationStoresTheFixAndKeepsAChosenCity() {
        grantLocation();
        EventBus.getDefault().register(this);
        // A city chosen earlier: the fix must not overwrite currentCityName, yet currentCityCode
        // takes the fix's code.
        SPUtil.setString(app, "currentCityName", "北京市");
        new LocationUtils(app, BaseStatusData.CALL_HOME_LOCATION).startCurrentLocation();
        waitFor(() -> !events.isEmpty());
        assertTrue(events.get(0) instanceof LocationEventBus);
        assertEquals("31.2304", SPUtil.getString(app, "lat", ""));
        assertEquals("121.4737", SPUtil.getString(app, "long", ""));
        assertEquals("上海市黄浦区人民大道200号", SPUtil.getString(app, "address", ""));
        assertEquals("上海市", SPUtil.getString(app, "cityName", ""));
        assertEquals("021", SPUtil.getString(app, "cityCode", ""));
        assertEquals("上海市", SPUtil.getString(app, "provinceName", ""));
        assertEquals("北京市", SPUtil.getString(app, "currentCityName", ""));
        assertEquals("021", SPUtil.getString(app, "currentCityCode", ""));

        System.setProperty("amap.errorCode", "4");
        // Error code 4 makes this fix fail. An event of the community type is still posted, and
        // the values stored from the first fix stay as they were.
        new LocationUtils(app, BaseStatusData.CALL_COMMUNITY_SELECT_HOME).startCurrentLocation();
        waitFor(() -> events.size() == 2);
        assertTrue(events.get(1) instanceof LocationCommunityEventBus);
        assertEquals("上海市黄浦区人民大道200号", SPUtil.getString(app, "address", ""));
        assertEquals("上海市", SPUtil.getString(app, "cityName", ""));
        EventBus.getDefault().unregister(this);
    }
}
