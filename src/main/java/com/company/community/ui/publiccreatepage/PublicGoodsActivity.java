/*
 * A PlainActivity titled 发布 whose content reads 类型： followed by the intent's type extra, or by
 * null when that extra is missing.
 */
package com.company.community.ui.publiccreatepage;

import com.company.community.ui.PlainActivity;

public class PublicGoodsActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "发布";
    }

    @Override
    protected String getContentText() {
        return "类型：" + getIntent().getStringExtra("type");
    }
}
