/*
 * A plain screen with a fixed title and the default empty body text.
 */
package com.company.community.ui.chatpage;

import com.company.community.ui.PlainActivity;

public class SystemMessageActivity extends PlainActivity {
    @Override
    protected String getTitleText() {
        return "系统消息";
    }
}
