/*
 * Tests HomeActivity's message tab against conversations fed through the IM SDK's message manager.
 * It covers which conversations MessageFragment lists and in what order, their last text, time and
 * unread count, and what a tap opens. It also covers how later messages, cleared history and
 * mark-all-read change the rows, and when the unread dot shows. Each test starts empty, receives
 * messages, opens the tab and reads rows through the fragment's RecyclerView.
 */
package com.company.community.ui.chatpage;

import android.content.Intent;
import android.view.View;

import com.company.community.AppTest;
import com.company.community.R;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.chat.ChatActivity;
import com.company.community.ui.HomeActivity;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessageManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageTest extends AppTest {
    V2TIMMessageManager messages = V2TIMManager.getMessageManager();
    /**
     * In seconds, the unit the receive calls take here. now minus 300 is the message the first row
     * must show as 5分钟前.
     */
    long now = System.currentTimeMillis() / 1000;
    HomeActivity home;
    MessageFragment fragment;

    @Before
    public void emptyIm() {
        // Starts each test with no conversations.
        V2TIMManager.getConversationManager().clear();
    }

    private void openMessages() {
        home = launch(HomeActivity.class, null);
        home.findViewById(R.id.tv_tab_message).performClick();
        // Takes the second fragment in the manager as the message page, then waits until it is
        // visible.
        fragment = (MessageFragment) home.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> fragment.isVisible());
    }

    private ChatMessageAdapter.RecyclerHolder row(int position) {
        return (ChatMessageAdapter.RecyclerHolder) row(fragment.recyclerView, position);
    }

    private void receiveThree() {
        // Two conversations result: u1 with two messages and u2 with one. u1's latest, 300 seconds
        // old, is newer than u2's at 600, so u1 lists first with an unread count of 2.
        messages.receiveC2CTextMessage("u1", "王五", "", "你好", now - 7200);
        messages.receiveC2CTextMessage("u2", "赵六", "", "在吗", now - 600);
        messages.receiveC2CTextMessage("u1", "王五", "", "还在卖吗", now - 300);
    }

    @Test
    public void listsConversationsNewestFirstAndOpensThem() {
        receiveThree();
        openMessages();
        assertEquals(2, fragment.conversationDataBeans.size());
        ChatMessageAdapter.RecyclerHolder first = row(0);
        assertEquals("王五", first.tv_title.getText().toString());
        assertEquals("还在卖吗", first.tv_content.getText().toString());
        assertEquals("5分钟前", first.tv_date.getText().toString());
        assertEquals("2", first.tv_notic_num.getText().toString());
        assertEquals("1", row(1).tv_notic_num.getText().toString());
        assertEquals(View.GONE, fragment.rl_nodata.getVisibility());

        first.rl_conversation.performClick();
        Intent chat = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("c2c_u1", chat.getStringExtra("conversationId"));
        assertEquals("u1", chat.getStringExtra("targetId"));
        assertEquals("王五", chat.getStringExtra("nickName"));
        fragment.rl_system_message.performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newMessageUpdatesItsRowAndLightsTheDot() {
        receiveThree();
        openMessages();
        View dot = home.findViewById(R.id.v_unread);
        // Unread messages already present when the tab opens leave the dot off. Only a message
        // arriving afterwards lights it.
        assertEquals(View.GONE, dot.getVisibility());
        messages.receiveC2CTextMessage("u2", "赵六", "", "明天见", now);
        // This update shows only after the main looper runs. u2 keeps position 1 even though it
        // now holds the newest message.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("赵六", fragment.conversationDataBeans.get(1).getShowName());
        assertEquals("明天见", row(1).tv_content.getText().toString());
        assertEquals("2", row(1).tv_notic_num.getText().toString());
        assertEquals(View.VISIBLE, dot.getVisibility());

        // A sender with no conversation yet adds one, and it appears at the top.
        messages.receiveC2CTextMessage("u3", "孙七", "", "请问还有吗", now);
        assertEquals(3, fragment.conversationDataBeans.size());
        assertEquals("孙七", row(0).tv_title.getText().toString());
    }

    @Test
    public void clearedHistoryShowsAnEmptyLastMessage() {
        receiveThree();
        messages.receiveC2CHistoryCleared("u2");
        openMessages();
        // After a cleared history the last-message text is empty. Clearing while the tab is open
        // also hides that row's unread badge.
        assertEquals("", row(1).tv_content.getText().toString());
        messages.receiveC2CHistoryCleared("u1");
        assertEquals("", row(0).tv_content.getText().toString());
        assertEquals(View.GONE, row(0).tv_notic_num.getVisibility());
    }

    @Test
    public void updatePendingAtStartLoadsTheList() {
        // A sticky update posted before the tab opens must not stop the list from loading, and
        // stopAll removes that event afterwards.
        EventBus.getDefault().postSticky(new MessageUpdateEventBus());
        receiveThree();
        openMessages();
        assertEquals(2, fragment.conversationDataBeans.size());
    }

    @Test
    public void markAllReadClearsBadgesAndDot() {
        receiveThree();
        openMessages();
        messages.receiveC2CTextMessage("u2", "赵六", "", "明天见", now);
        // Marks everything read, including the message that arrived after opening. The badges and
        // the dot go once the looper runs.
        fragment.ll_allread.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(0).tv_notic_num.getVisibility());
        assertEquals(View.GONE, row(1).tv_notic_num.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.v_unread).getVisibility());
    }

    @Test
    public void noConversationsShowsNoData() {
        openMessages();
        assertEquals(View.VISIBLE, fragment.rl_nodata.getVisibility());
    }
}
