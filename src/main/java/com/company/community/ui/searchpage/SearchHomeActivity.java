/*
 * A PlainActivity that supplies only its title, 搜索.
 */
package com.company.community.ui.searchpage;

import com.company.community.ui.PlainActivity;

public class SearchHomeActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "搜索";
    }
}
