package com.company.community.ui;

import android.widget.TextView;

import com.company.community.R;
import com.company.community.base.BaseActivity;

/**
 * A screen that the app only opens: its title, a line of text and back.
 */
public abstract class PlainActivity extends BaseActivity {

    protected abstract String getTitleText();

    protected String getContentText() {
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_plain;
    }

    @Override
    protected void setView() {
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(getTitleText());
        ((TextView) findViewById(R.id.tv_content)).setText(getContentText());
    }

    @Override
    protected void setData() {
    }
}
