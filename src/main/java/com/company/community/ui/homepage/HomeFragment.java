/*
 * Builds the home screen: a location label showing the stored community name or a prompt, three
 * tabs bound to a ViewPager of HomePagerFragment pages, a toggled publish menu whose three entries
 * open either the login screen or the goods-publishing screen, and a search entry. setView, called
 * from onCreateView, registers with EventBus, and onDestroyView unregisters. Sticky events update
 * the label when a community is picked or user info arrives, and hide the publish menu on a close
 * event. Pausing and every tab selection post a sticky DialogCloseEventBus, which this fragment
 * also receives, so both collapse the menu.
 */
package com.company.community.ui.homepage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.services.core.PoiItem;
import com.company.community.R;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseFragment;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.event.ChatUnReadEventBus;
import com.company.community.bean.event.DialogCloseEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.event.community.CallCommunityStateHomeEventBus;
import com.company.community.bean.user.AccessKeyBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.LoginActivity;
import com.company.community.ui.adapter.BaseMainAdapter;
import com.company.community.ui.communityslectpage.CommunitySearchActivity;
import com.company.community.ui.publiccreatepage.PublicGoodsActivity;
import com.company.community.ui.searchpage.SearchHomeActivity;
import com.company.community.utils.SPUtil;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements IUserView {

    private View view;
    TabLayout ty_home;
    ViewPager vp;
    /**
     * Tab titles; index i names tab i and the page at index i of fragmentArray.
     */
    String[] tabs = new String[3];
    List<HomePagerFragment> fragmentArray = new ArrayList<>();
    ImageView iv_public;
    TextView tv_location;
    LinearLayout ll_public, ll_esxz, ll_shfw, ll_fwzz;
    /**
     * Tracks whether ll_public is shown; the publish icon flips it and a DialogCloseEventBus
     * forces it to false.
     */
    boolean isPublicShow = false;
    RelativeLayout rl_search;
    /**
     * Presenter built with this fragment as its view; its results come back through success and
     * error, keyed by a flag string.
     */
    UserPresenter userPresenter = new UserPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setView();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Posted sticky, so the event is also delivered to subscribers that register later,
        // including this fragment when its view is created again.
        EventBus.getDefault().postSticky(new DialogCloseEventBus());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setView() {
        EventBus.getDefault().register(this);
        tv_location = view.findViewById(R.id.tv_location);
        // The empty default means no community is stored, which selects the prompt branch below.
        String communityName = SPUtil.getString(getActivity(), "communityName", "");
        if (TextUtils.isEmpty(communityName)) {
            tv_location.setText("请选择社区");
        } else {
            tv_location.setText(communityName);
        }
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().startActivity(new Intent(getActivity(), CommunitySearchActivity.class)
                        .putExtra("type", BaseStatusData.CALL_COMMUNITY_SELECT_HOME));
            }
        });
        vp = view.findViewById(R.id.vp);
        ty_home = view.findViewById(R.id.ty_home);
        {
            tabs[0] = "二手闲置";
            tabs[1] = "生活服务";
            tabs[2] = "房屋直租";
        }

        // Tabs must exist before initTab, which calls getTabAt(i) for each of the three titles and
        // styles what it returns.
        ty_home.addTab(ty_home.newTab().setText(tabs[0]));
        ty_home.addTab(ty_home.newTab().setText(tabs[1]));
        ty_home.addTab(ty_home.newTab().setText(tabs[2]));
        // A recreated view starts its pages anew.
        fragmentArray.clear();
        // Page types follow the tab order and equal the "type" extras the three publish entries
        // send: "1", "3" and "4".
        fragmentArray.add(HomePagerFragment.newInstance("1"));
        fragmentArray.add(HomePagerFragment.newInstance("3"));
        fragmentArray.add(HomePagerFragment.newInstance("4"));
        initTab();
        vp.setAdapter(new BaseMainAdapter(getActivity().getSupportFragmentManager(), fragmentArray));
        // Swiping selects the matching tab, and the tab listener below sets the pager item, so tab
        // and page follow each other from either side.
        vp.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(ty_home));
        // Added after initTab's styling listener; both run on every selection.
        ty_home.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int p = tab.getPosition();
                // Selecting a tab closes the publish menu through onEvent before the page changes.
                EventBus.getDefault().postSticky(new DialogCloseEventBus());
                vp.setCurrentItem(p);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        ty_home.getTabAt(0).select();
        vp.setCurrentItem(0);
        // One page on each side of the current one is kept alive.
        vp.setOffscreenPageLimit(1);
        iv_public = view.findViewById(R.id.iv_public);
        ll_public = view.findViewById(R.id.ll_public);
        iv_public.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows or hides the menu from the flag, then flips the flag so it matches the new
                // visibility.
                if (isPublicShow) {
                    ll_public.setVisibility(View.GONE);
                } else {
                    ll_public.setVisibility(View.VISIBLE);
                }
                isPublicShow = !isPublicShow;
            }
        });
        ll_esxz = view.findViewById(R.id.ll_esxz);
        ll_esxz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;
                // Without a login the user is sent to LoginActivity instead of the publish screen.
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // Type "1" matches the first tab's page type; isEdit false asks for a new
                    // item.
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class)
                            .putExtra("type", "1").putExtra("isEdit", false));
                }
            }
        });
        ll_shfw = view.findViewById(R.id.ll_shfw);
        ll_shfw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class)
                            .putExtra("type", "3").putExtra("isEdit", false));
                }
            }
        });
        ll_fwzz = view.findViewById(R.id.ll_fwzz);
        ll_fwzz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_public.setVisibility(View.GONE);
                isPublicShow = !isPublicShow;
                if (!BaseApplication.newIns.isLogin) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PublicGoodsActivity.class)
                            .putExtra("type", "4").putExtra("isEdit", false));
                }
            }
        });
        rl_search = view.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchHomeActivity.class));
            }
        });

    }

    /**
     * 初始化导航栏
     */
    private void initTab() {
        // Gives each tab the tab_default_item layout and text, then keeps selected tabs at 16sp
        // bold in the main color and unselected ones at 13sp regular in black.
        for (int i = 0; i < tabs.length; i++) {
            TabLayout.Tab tab = ty_home.getTabAt(i);
            tab.setCustomView(R.layout.tab_default_item);
            TextView textView = tab.getCustomView().findViewById(R.id.tab_item_text);
            textView.setText(tabs[i]);
            // Tab 0 is styled directly because TabLayout selects the first added tab before this
            // method attaches its listener.
            if (i == 0) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.main));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
                textView.setTextSize(16);
            }
        }

        // Restyles the newly selected and the previously selected tab on every change.
        ty_home.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_item_text);
                textView.setTextColor(getActivity().getResources().getColor(R.color.main));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//加粗
                textView.setTextSize(16);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = tab.getCustomView().findViewById(R.id.tab_item_text);
                textView.setTextColor(getActivity().getResources().getColor(R.color.black));
                textView.setTypeface(Typeface.DEFAULT);//设置常规
                textView.setTextSize(13);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in setView; each new view registers again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so at registration the latest sticky event of each type is delivered too, on the
     * main thread; the Object parameter receives every posted event type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(Object event) {
        // Unread-chat events are accepted and ignored.
        if (event instanceof ChatUnReadEventBus) {

        } else if (event instanceof CallCommunityStateHomeEventBus) {
            PoiItem poiItem = ((CallCommunityStateHomeEventBus) event).getPoiItem();
            // The label shows the title of the picked place.
            tv_location.setText(poiItem.getTitle());
        } else if (event instanceof UserInfoEventBus) {
            String communityName = SPUtil.getString(getActivity(), "communityName", "");
            // Replaces the label only while it still shows the prompt, so a community the user
            // already picked is not overwritten by the stored name, nor the prompt by no name.
            if (TextUtils.equals(tv_location.getText().toString().trim(), "请选择社区") && !TextUtils.isEmpty(communityName)) {
                tv_location.setText(communityName);
            }
        } else if (event instanceof DialogCloseEventBus) {
            // a sticky event may arrive on register, before the view is bound
            if (ll_public != null) {
                ll_public.setVisibility(View.GONE);
            }
            isPublicShow = false;
        }


    }


    /**
     * Handles presenter results by flag; only "getAccessKey" is matched, and its data is cast to
     * AccessKeyBean.
     */
    @Override
    public void success(String flag, BaseData data) {
        if (TextUtils.equals(flag, "getAccessKey")) {
            AccessKeyBean accessKeyBean = (AccessKeyBean) data;
        }
    }


    @Override
    public void error(String flag, String msg) {

    }

    /**
     * Sets an absolute rotation, not one added to the current angle; integer division places the
     * pivot, e.g. a width of 101 gives a pivot x of 50.
     */
    private void imageRotation(ImageView imageView, int degrees) {
        // Pivot at the center so the image spins in place.
        imageView.setPivotX(imageView.getWidth() / 2);
        imageView.setPivotY(imageView.getHeight() / 2);
        imageView.setRotation(degrees);
    }

}
