/*
 * A plain screen titled with the nickName extra from the intent that started it.
 */
package com.company.community.chat;

import com.company.community.ui.PlainActivity;

public class ChatActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return getIntent().getStringExtra("nickName");
    }
}
