/*
 * Base for the app's screens: onCreate shows the layout from getLayoutId and tracks the soft
 * keyboard on each global layout. It then registers with EventBus before calling setView and
 * setData, so events posted during that setup already reach onEventBus. onDestroy unregisters and
 * dismisses the loading dialog before the activity goes.
 */
package com.company.community.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.company.community.utils.SoftKeyboardUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows getLayoutId(), then runs setView() and setData(); every EventBus event posted while the
 * screen exists reaches onEventBus on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Whether the soft keyboard is showing.
     */
    protected boolean isKeyOpen;
    /**
     * Created on the first showLoading call and reused after that; the user cannot cancel it, so
     * only closeLoading hides it.
     */
    private Dialog loading;

    protected abstract int getLayoutId();

    protected abstract void setView();

    protected abstract void setData();

    protected void onEventBus(Object event) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Re-checked on every layout pass, because a keyboard opening or closing resizes the
        // window.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                () -> isKeyOpen = SoftKeyboardUtil.isSoftShowing(this));
        EventBus.getDefault().register(this);
        setView();
        setData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        closeLoading();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        onEventBus(event);
    }

    public void showLoading() {
        if (loading == null) {
            loading = new Dialog(this);
            loading.setContentView(new ProgressBar(this));
            loading.setCancelable(false);
        }
        loading.show();
    }

    public void closeLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }
}
