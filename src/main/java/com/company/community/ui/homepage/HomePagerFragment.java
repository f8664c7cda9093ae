/*
 * Lists goods of one type in a two-column grid, loading them page by page from ProductPresenter
 * with coordinates and a community code taken from preferences or from events. onCreateView
 * registers for sticky events, binds views in setView, fills missing coordinates from preferences
 * and requests data unless HomeActivity flags the first show. Pull-to-refresh resets to page 1 and
 * load-more advances pageIndex; success replaces the list on page 1 and appends on later pages,
 * while an error or an unsent request steps pageIndex back. Location, community and user-info
 * events reset the query inputs and reload, and a home-update event triggers a refresh.
 */
package com.company.community.ui.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.event.location.LocationEventBus;
import com.company.community.bean.event.updateData.HomeUpdateEventBus;
import com.company.community.bean.product.ProductDataBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.product.IProductView;
import com.company.community.mvp.product.ProductPresenter;
import com.company.community.ui.HomeActivity;
import com.company.community.utils.SPUtil;
import com.company.community.utils.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link HomePagerFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomePagerFragment extends Fragment implements IProductView {
    private View view;
    RecyclerView recyclerView;
    ProductHomeAdapter adapter;
    /**
     * Rows shown by the adapter; success changes this list and then notifies the adapter of the
     * same ranges.
     */
    List<ProductDataBean.RowsDTO> productDataBeans = new ArrayList<>();
    SmartRefreshLayout sml;
    RelativeLayout rl_nodata;
    private static final String TYPE = "type";
    /**
     * Read from the arguments in onCreate and passed as the goods type in every list request.
     */
    private String homeType;
    ProductPresenter productPresenter = new ProductPresenter(this);
    HomeActivity activity;
    /**
     * One-based page number of the next or last request.
     */
    int pageIndex = 1;
    /**
     * Empty means unknown; questHomePagerData sends nothing while either coordinate is empty.
     */
    String communityCode = "", latitude = "", longitude = "";

    public HomePagerFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param homeType the type of goods this page lists.
     * @return A new instance of fragment HomePagerFragment.
     */
    public static HomePagerFragment newInstance(String homeType) {
        // The type travels in the arguments bundle, which the framework keeps when it recreates
        // the fragment.
        HomePagerFragment fragment = new HomePagerFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, homeType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // homeType stays null when no arguments were set.
            homeType = getArguments().getString(TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home_pager, container, false);
        // Sticky events are delivered during this call, before setView binds the views and before
        // the stored coordinates below are read; what they set is kept.
        EventBus.getDefault().register(this);
        setView();
        // Values set by a sticky event during register are kept; preferences only fill gaps.
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
            latitude = SPUtil.getString(getActivity(), "lat", "");
            longitude = SPUtil.getString(getActivity(), "long", "");
        }
        // While HomeActivity marks the first show, the first request is left to events; success
        // clears the flag so later pages load here.
        if (!HomeActivity.newIns.isFirstShow) {
            questHomePagerData();
        }
        return view;
    }

    /**
     * 请求数据
     */
    public void questHomePagerData() {
        // Logged-in and anonymous requests take the same arguments. Example: a load-more to page 2
        // without coordinates sends nothing and pageIndex returns to 1.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            if (BaseApplication.newIns.isLogin) {
                productPresenter.getGoodsList(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
            } else {
                productPresenter.getGoodsListUnLogin(getActivity(), longitude, latitude, communityCode, homeType, "", pageIndex);
            }
        } else if (pageIndex > 1) {
            // Not sent, so the next load-more asks for this page again.
            pageIndex--;
        }
    }

    public void setView() {
        // A code already set by an event is not replaced by the stored one.
        if (TextUtils.isEmpty(communityCode)) {
            communityCode = SPUtil.getString(getActivity(), "communityCode", "");
        }
        // The cast requires the host activity to be HomeActivity.
        activity = (HomeActivity) getActivity();
        rl_nodata = view.findViewById(R.id.rl_nodata);
        sml = view.findViewById(R.id.sml);
        sml.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The refresh indicator closes at once, not when the data arrives.
                sml.finishRefresh();
                pageIndex = 1;
                questHomePagerData();
            }
        });
        sml.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                sml.finishLoadMore();
                // Example: from page 1 this asks for page 2; if it fails, error returns pageIndex
                // to 1.
                pageIndex++;
                questHomePagerData();
            }
        });

        recyclerView = view.findViewById(R.id.rv_home);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is given the list that success later clears and appends to.
        adapter = new ProductHomeAdapter(getActivity(), productDataBeans);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Object event) {
        if (event instanceof LocationEventBus) {
            // Coordinates are read from preferences rather than from the event; pageIndex is left
            // as it is.
            latitude = SPUtil.getString(getActivity(), "lat", "");
            longitude = SPUtil.getString(getActivity(), "long", "");
            getProductData();
        } else if (event instanceof CallCommunityStateHomeEventBus) {
            PoiItem poiItem = ((CallCommunityStateHomeEventBus) event).getPoiItem();
            // The place id becomes the community code and paging restarts at 1; the coordinates
            // become strings by concatenation, e.g. 30.5 gives "30.5".
            communityCode = poiItem.getPoiId();
            pageIndex = 1;
            LatLonPoint point = poiItem.getLatLonPoint();
            latitude = point.getLatitude() + "";
            longitude = point.getLongitude() + "";
            Log.e("打印下communityCode数据", communityCode);
            getProductData();
        } else if (event instanceof UserInfoEventBus) {
            // Only applies while no community code is known; the coordinates then come from the
            // user bean.
            if (TextUtils.isEmpty(communityCode)) {
                MyUserBean myUserBean = ((UserInfoEventBus) event).getMyUserBean();
                communityCode = SPUtil.getString(getActivity(), "communityCode", "");
                latitude = myUserBean.getLatitude();
                longitude = myUserBean.getLongitude();
                questHomePagerData();
            }
        } else if (event instanceof HomeUpdateEventBus) {
            // autoRefresh runs the refresh listener, which reloads from page 1.
            sml.autoRefresh();
        }


    }

    private void getProductData() {
        // The loading overlay is closed in success or error. activity is assigned in setView, so
        // it may not be set yet.
        if (activity != null) {
            activity.showLoading();
        }
        questHomePagerData();
    }


    @Override
    public void success(String flag, BaseData data) {
        // Only the "getGoodsList" flag is handled.
        if (TextUtils.equals(flag, "getGoodsList")) {
            HomeActivity.newIns.isFirstShow = false;
            if (activity != null) {
                activity.closeLoading();
            }
            ProductDataBean productDataBean = (ProductDataBean) data;
            // On page 1 the old rows are removed and cleared before the new ones are added.
            if (pageIndex == 1) {
                adapter.notifyItemRangeRemoved(0, productDataBeans.size());
                productDataBeans.clear();
            }
            // Example: 10 rows held and page 2 returns 10, so start is 10 and rows 10 to 19 are
            // reported as inserted.
            int start = productDataBeans.size();
            productDataBeans.addAll(productDataBean.getRows());
            adapter.notifyItemRangeInserted(start, productDataBean.getRows().size());
            // An empty list shows the no-data view in place of the grid.
            if (productDataBeans.size() > 0) {
                rl_nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                rl_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }


        }
    }


    @Override
    public void error(String flag, String msg) {
        if (activity != null) {
            activity.closeLoading();
        }
        // A failed load-more is asked for again by the next one.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // The toast is shown only when a message is given.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showShortToast(msg);
        }
    }
}
