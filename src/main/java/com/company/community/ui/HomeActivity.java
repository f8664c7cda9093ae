/*
 * Builds both tabs once and switches by hiding one and showing the other, so each tab keeps its
 * state. On start it registers the WeChat API, asks for the upload key, asks for the profile only
 * when signed in, and starts a home location fix. The key answer builds the OSS client held in the
 * public oss field. The profile answer is copied into SPUtil and posted as a sticky event, so
 * subscribers that register later still get it. Unread events show or hide the dot on the messages
 * tab.
 */
package com.company.community.ui;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.company.community.R;
import com.company.community.base.BaseActivity;
import com.company.community.base.BaseApplication;
import com.company.community.base.BaseStatusData;
import com.company.community.bean.MyUserBean;
import com.company.community.bean.event.UnReadEventBus;
import com.company.community.bean.event.UserInfoEventBus;
import com.company.community.bean.user.AccessKeyBean;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.user.IUserView;
import com.company.community.mvp.user.UserPresenter;
import com.company.community.ui.chatpage.MessageFragment;
import com.company.community.ui.homepage.HomeFragment;
import com.company.community.utils.SPUtil;
import com.company.community.utils.locationutils.LocationUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher: the home and messages tabs under a bottom bar.
 */
public class HomeActivity extends BaseActivity implements IUserView {
    /**
     * Set in setView, so it stays null until the first HomeActivity has been created.
     */
    public static HomeActivity newIns;
    /**
     * True until the first goods list arrives; until then pages wait for a location or community.
     */
    public boolean isFirstShow = true;
    public OSS oss;
    public IWXAPI api;
    UserPresenter userPresenter = new UserPresenter(this);
    Fragment homeFragment = new HomeFragment();
    Fragment messageFragment = new MessageFragment();
    TextView tv_tab_home, tv_tab_message;
    View v_unread;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void setView() {
        newIns = this;
        tv_tab_home = findViewById(R.id.tv_tab_home);
        tv_tab_message = findViewById(R.id.tv_tab_message);
        v_unread = findViewById(R.id.v_unread);
        // commitNow adds both tabs at once, so they exist before the listeners below can switch
        // them; the messages tab starts hidden.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_content, homeFragment)
                .add(R.id.fl_content, messageFragment)
                .hide(messageFragment)
                .commitNow();
        tv_tab_home.setSelected(true);
        tv_tab_home.setOnClickListener(v -> showTab(homeFragment, messageFragment));
        tv_tab_message.setOnClickListener(v -> showTab(messageFragment, homeFragment));
    }

    private void showTab(Fragment show, Fragment hide) {
        // Hiding and showing, rather than replacing, keeps both fragments alive across switches.
        getSupportFragmentManager().beginTransaction().hide(hide).show(show).commit();
        tv_tab_home.setSelected(show == homeFragment);
        tv_tab_message.setSelected(show == messageFragment);
    }

    @Override
    protected void setData() {
        String appId = getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(this, appId, true);
        api.registerApp(appId);
        userPresenter.getAccessKey(this);
        // Without a stored userId the profile call is skipped; the key call runs either way.
        if (BaseApplication.newIns.isLogin) {
            userPresenter.getUserInfo(this);
        }
        new LocationUtils(this, BaseStatusData.CALL_HOME_LOCATION).startCurrentLocation();
    }

    @Override
    protected void onEventBus(Object event) {
        if (event instanceof UnReadEventBus) {
            // The dot follows each event, so the last event posted decides.
            v_unread.setVisibility(((UnReadEventBus) event).isUnRead() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void success(String flag, BaseData data) {
        if ("getAccessKey".equals(flag)) {
            AccessKeyBean key = (AccessKeyBean) data;
            // The STS values from the answer back the client; a later key answer replaces the
            // client.
            oss = new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint),
                    new OSSStsTokenCredentialProvider(key.getAccessKeyId(), key.getAccessKeySecret(), key.getSecurityToken()));
        } else if ("getUserInfo".equals(flag)) {
            MyUserBean user = (MyUserBean) data;
            SPUtil.setString(this, "communityName", user.getCommunityName());
            SPUtil.setString(this, "communityCode", user.getCommunityCode());
            SPUtil.setString(this, "nickName", user.getNickName());
            SPUtil.setString(this, "sex", user.getSex());
            // The avatar is stored under the key imageResult, not avatar.
            SPUtil.setString(this, "imageResult", user.getAvatar());
            SPUtil.setString(this, "userName", user.getUserName());
            SPUtil.setString(this, "phone", user.getPhone());
            SPUtil.setString(this, "receiveFlag", user.getReceiveFlag());
            // Sticky, so a subscriber that registers after this post still receives the latest
            // profile.
            EventBus.getDefault().postSticky(new UserInfoEventBus(user));
        }
    }

    @Override
    public void error(String flag, String msg) {
    }
}
