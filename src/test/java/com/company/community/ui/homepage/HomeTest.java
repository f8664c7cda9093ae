/*
 * Robolectric tests that drive the home screen. Each test launches HomeActivity and takes its
 * first fragment as the HomeFragment, then checks the goods pages kept in fragmentArray against
 * the test backend. Tests grant location or sign in before start(). Because pages load
 * asynchronously, they poll with waitFor until a page's list reaches an exact size. EventBus posts
 * deliver a picked community or a refresh request, and stopping or restarting the server covers
 * failed requests.
 */
package com.company.community.ui.homepage;

import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.event.updateData.HomeUpdateEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.ui.HomeActivity;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.chatpage.MessageFragment;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.ui.searchpage.SearchHomeActivity;
import com.company.community.utils.locationutils.LocationUtils;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    HomeActivity home;
    HomeFragment homeFragment;

    /**
     * Call this after grantLocation or signIn whenever a test needs them. Index 0 of the fragment
     * list is the home fragment, and index 1 is the MessageFragment, as the first test asserts.
     */
    private void start() {
        home = launch(HomeActivity.class, null);
        homeFragment = (HomeFragment) home.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Returns the live list of loaded goods for the page at that tab index, so later loads show up
     * in size checks without fetching it again.
     */
    private List<ProductDataBean.RowsDTO> rows(int page) {
        return homeFragment.fragmentArray.get(page).productDataBeans;
    }

    /**
     * Waits for an exact count, so a count of 0 waits for a page to be cleared.
     */
    private void waitForRows(int page, int count) {
        waitFor(() -> rows(page).size() == count);
    }

    @Test
    public void homeHostsBothTabsAndListsGoodsAroundTheFix() {
        grantLocation();
        start();
        assertTrue(home.getSupportFragmentManager().getFragments().get(1) instanceof MessageFragment);
        assertTrue(homeFragment.isVisible());
        assertEquals("房屋直租", ((TextView) homeFragment.ty_home.getTabAt(2).getCustomView()).getText());

        // With location granted, the first page holds 10 rows, and isFirstShow is cleared once it
        // has loaded.
        waitForRows(0, 10);
        assertEquals("九成新自行车", rows(0).get(0).getTitle());
        assertEquals("二手电饭煲", rows(0).get(1).getTitle());
        assertFalse(home.isFirstShow);
        waitForRows(1, 3);
        // Load-more appends the next page: 10 + 2 = 12 rows, with 台灯 as the last one.
        homeFragment.fragmentArray.get(0).sml.autoLoadMore();
        waitForRows(0, 12);
        assertEquals("台灯", rows(0).get(11).getTitle());
        // The refresh posted next must reset page 0 to its first 10 rows, not add to the 12.
        waitFor(() -> homeFragment.fragmentArray.get(0).sml.getState() == RefreshState.None);
        EventBus.getDefault().post(new HomeUpdateEventBus());
        waitForRows(0, 10);

        // Selecting the third tab loads that page's own two rows and hides its no-data view.
        homeFragment.ty_home.getTabAt(2).select();
        waitForRows(2, 2);
        assertEquals(View.GONE, homeFragment.fragmentArray.get(2).rl_nodata.getVisibility());
    }

    @Test
    public void pickedCommunityLabelsHomeAndReloadsEveryPage() {
        grantLocation();
        start();
        homeFragment.ty_home.getTabAt(2).select();
        waitForRows(2, 2);
        PoiItem poiItem = new PoiItem("SH001", new LatLonPoint(31.2322, 121.4762), "人民花园", "");
        // The label changes at once, with no wait, and the pages reload. Page 2 comes back empty
        // so its no-data view shows, while page 1 still gets its 3 rows.
        EventBus.getDefault().post(new CallCommunityStateHomeEventBus(poiItem));
        assertEquals("人民花园", homeFragment.tv_location.getText().toString());
        waitForRows(2, 0);
        assertEquals(View.VISIBLE, homeFragment.fragmentArray.get(2).rl_nodata.getVisibility());
        waitForRows(1, 3);
    }

    @Test
    public void pendingCommunityReachesAPageMadeLater() {
        grantLocation();
        start();
        waitForRows(0, 10);
        PoiItem poiItem = new PoiItem("SH001", new LatLonPoint(31.2322, 121.4762), "人民花园", "");
        // The event is sticky, so page 2, which is created only when its tab is selected
        // afterwards, still receives the community code and the latitude as the string "31.2322".
        EventBus.getDefault().postSticky(new CallCommunityStateHomeEventBus(poiItem));
        homeFragment.ty_home.getTabAt(2).select();
        HomePagerFragment page = homeFragment.fragmentArray.get(2);
        waitFor(() -> page.getView() != null);
        assertEquals("SH001", page.communityCode);
        assertEquals("31.2322", page.latitude);
        waitFor(() -> page.rl_nodata.getVisibility() == View.VISIBLE);
    }

    @Test
    public void unsentOrFailedLoadMoreIsAskedForAgain() throws Exception {
        start();
        HomePagerFragment page = homeFragment.fragmentArray.get(0);
        // Without location, load-more still starts and settles back to None. The fix is then asked
        // for by hand through LocationUtils once the permission is granted.
        assertTrue(page.sml.autoLoadMore());
        waitFor(() -> page.sml.getState() == RefreshState.None);
        grantLocation();
        new LocationUtils(home, BaseStatusData.CALL_HOME_LOCATION).startCurrentLocation();
        waitForRows(0, 10);
        // With the server stopped, load-more ends in a toast. After a restart, one more load-more
        // still reaches 12 rows, so the failed page is asked for again rather than skipped.
        server.stop();
        assertTrue(page.sml.autoLoadMore());
        waitFor(() -> ShadowToast.getLatestToast() != null && page.sml.getState() == RefreshState.None);
        startServer();
        assertTrue(page.sml.autoLoadMore());
        waitForRows(0, 12);
    }

    @Test
    public void recreatedViewKeepsThreePages() {
        start();
        // Detaching and attaching rebuilds the fragment's view, and the pager must still hold
        // exactly three pages.
        home.getSupportFragmentManager().beginTransaction().detach(homeFragment).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(homeFragment).commitNow();
        assertEquals(3, homeFragment.vp.getAdapter().getCount());
    }

    @Test
    public void signedInProfileFillsLabelAndPublishOpensTheChosenType() {
        // The label comes from user 1001's profile. Its second row (儿童绘本一套) differs from the
        // location-only run (二手电饭煲).
        signIn("1001");
        start();
        waitFor(() -> homeFragment.tv_location.getText().toString().equals("人民花园"));
        waitForRows(0, 10);
        assertEquals("九成新自行车", rows(0).get(0).getTitle());
        assertEquals("儿童绘本一套", rows(0).get(1).getTitle());

        // The publish menu toggles open. A tab switch hides it, and choosing ll_fwzz hides it too
        // and starts PublicGoodsActivity with type "4".
        homeFragment.iv_public.performClick();
        assertEquals(View.VISIBLE, homeFragment.ll_public.getVisibility());
        homeFragment.ty_home.getTabAt(1).select();
        assertEquals(View.GONE, homeFragment.ll_public.getVisibility());
        homeFragment.iv_public.performClick();
        homeFragment.ll_fwzz.performClick();
        assertEquals(View.GONE, homeFragment.ll_public.getVisibility());
        android.content.Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PublicGoodsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("type"));
        homeFragment.rl_search.performClick();
        assertEquals(SearchHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutPublishOpensLogin() {
        start();
        homeFragment.iv_public.performClick();
        homeFragment.ll_esxz.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stoppedBackendToastsAndClosesLoading() {
        // The server is stopped before launch. The toast carries the exception name, and the
        // loading dialog must be closed afterwards.
        server.stop();
        grantLocation();
        start();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ConnectException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
