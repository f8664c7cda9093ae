/*
 * Lists the user's IM conversations in a pull-to-refresh list and keeps that list in sync with the
 * conversation manager. setView, called from onCreateView, registers for EventBus, wires the
 * clickable rows and refresh handlers, installs a conversation listener, then loads the first 100
 * conversations. New conversations are inserted on top, and changed ones are replaced in place
 * while an UnReadEventBus flag is posted from the summed unread counts. A MessageUpdateEventBus
 * event triggers a full reload, and onDestroyView undoes both registrations so each created view
 * registers once.
 */
package com.company.community.ui.chatpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.R;
import com.company.community.base.BaseFragment;
import com.company.community.bean.event.ChatUnReadEventBus;
import com.company.community.bean.event.UnReadEventBus;
import com.company.community.bean.event.updateData.MessageUpdateEventBus;
import com.company.community.mvp.base.BaseData;
import com.company.community.mvp.other.IOtherView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements IOtherView {


    View view;
    LinearLayout ll_allread;
    ChatMessageAdapter adapter;
    RelativeLayout rl_system_message;
    SmartRefreshLayout sml;
    RecyclerView recyclerView;
    RelativeLayout rl_nodata;
    /**
     * The same instance backs ChatMessageAdapter, so every change here must be followed by the
     * matching notify call.
     */
    List<V2TIMConversation> conversationDataBeans = new ArrayList<>();
    /**
     * Passed to getConversationList as its starting position; 0 means the first page and makes the
     * result replace the list instead of extending it.
     */
    int pageIndex = 0;

    /**
     * resetBar runs each time the fragment becomes visible, whether it is shown again after being
     * hidden or resumed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            resetBar();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home_message, container, false);
        setView();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        resetBar();
    }

    private void setView() {

        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber is
        // registered twice, so the pair must stay balanced.
        EventBus.getDefault().register(this);

        ll_allread = view.findViewById(R.id.ll_allread);
        ll_allread.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks every loaded one-to-one conversation read by its user ID; the results are
                // ignored and no local state changes here.
                for (V2TIMConversation conversationDataBean : conversationDataBeans) {
                    V2TIMManager.getMessageManager().markC2CMessageAsRead(conversationDataBean.getUserID(), new V2TIMCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    });
                }
            }
        });
        rl_system_message = view.findViewById(R.id.rl_system_message);
        rl_system_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
            }
        });

        rl_nodata = view.findViewById(R.id.rl_nodata);

        sml = view.findViewById(R.id.sml);
        sml.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //下拉刷新逻辑
                sml.finishRefresh();
                // Reset to 0 so the reload replaces the list; the refresh header was already
                // closed above, before the data arrives.
                pageIndex = 0;
                questMessageData();
            }
        });
        sml.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                sml.finishLoadMore();
            }
        });

        recyclerView = view.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ChatMessageAdapter(getActivity(), conversationDataBeans);
        recyclerView.setAdapter(adapter);

        // Cleared again in onDestroyView, so these callbacks stop touching this fragment's views
        // once they are gone.
        V2TIMManager.getConversationManager().setConversationListener(new V2TIMConversationListener() {
            @Override
            public void onSyncServerStart() {
                super.onSyncServerStart();
            }

            @Override
            public void onSyncServerFinish() {
                super.onSyncServerFinish();
            }

            @Override
            public void onSyncServerFailed() {
                super.onSyncServerFailed();
            }

            @Override
            public void onNewConversation(List<V2TIMConversation> conversationList) {
                super.onNewConversation(conversationList);
                // A new conversation holds the newest message, so it goes on top.
                conversationDataBeans.addAll(0, conversationList);
                adapter.notifyItemRangeInserted(0, conversationList.size());
                rl_nodata.setVisibility(View.GONE);
            }

            @Override
            public void onConversationChanged(List<V2TIMConversation> conversationList) {
                super.onConversationChanged(conversationList);
                // Only conversations already in the list are updated; new ones arrive through
                // onNewConversation.
                for (int i = 0; i < conversationList.size(); i++) {
                    for (int j = 0; j < conversationDataBeans.size(); j++) {
                        // Matching is by conversation ID. The stale entry is swapped for the new
                        // object at the same index j, so the order does not change, and the
                        // "update" payload takes the adapter's partial bind.
                        if (TextUtils.equals(conversationList.get(i).getConversationID(), conversationDataBeans.get(j).getConversationID())) {
                            V2TIMConversation v2TIMConversation = conversationList.get(i);
                            conversationDataBeans.remove(j);
                            conversationDataBeans.add(j, v2TIMConversation);
                            adapter.notifyItemChanged(j, "update");
                            // The flag reflects the unread count of every listed conversation,
                            // and each match posts its own event.
                            int unreadCount = 0;
                            // E.g. counts of 2, 0 and 1 sum to 3, which posts true; all zeros post
                            // false.
                            for (V2TIMConversation conversation : conversationDataBeans) {
                                unreadCount += conversation.getUnreadCount();
                            }
                            if (unreadCount > 0) {
                                EventBus.getDefault().post(new UnReadEventBus(true));
                            } else {
                                EventBus.getDefault().post(new UnReadEventBus(false));
                            }
                        }

                    }
                }
            }

            @Override
            public void onTotalUnreadMessageCountChanged(long totalUnreadCount) {
                super.onTotalUnreadMessageCountChanged(totalUnreadCount);
            }
        });
        questMessageData();
    }

    private void questMessageData() {


        // Requests up to 100 conversations starting at pageIndex; the result arrives
        // asynchronously in one of the two callbacks below.
        V2TIMManager.getConversationManager().getConversationList(pageIndex, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
            @Override
            public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                Log.i("imsdk", "success nextSeq:" + v2TIMConversationResult.getNextSeq() + ", isFinish:" + v2TIMConversationResult.isFinished());
                List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                for (V2TIMConversation conversation : conversationList) {
                    Log.i("imsdk", "success showName:" + conversation.getShowName());
                }
                // On the first page the old rows are announced as removed and then cleared, so the
                // insert that follows starts at index 0.
                if (pageIndex == 0) {
                    adapter.notifyItemRangeRemoved(0, conversationDataBeans.size());
                    conversationDataBeans.clear();
                }
                // The insert range starts at the old size: with 0 rows left and 5 returned, items
                // 0 to 4 are announced.
                int cursor = conversationDataBeans.size();
                conversationDataBeans.addAll(conversationList);
                adapter.notifyItemRangeInserted(cursor, conversationList.size());
                // The empty-state view follows the merged list, not this page alone: an empty
                // first page shows it.
                if (conversationDataBeans.size() > 0) {
                    rl_nodata.setVisibility(View.GONE);
                } else {
                    rl_nodata.setVisibility(View.VISIBLE);
                }
            }

            // On failure the code and description are only logged; the list and the empty view
            // stay as they were.
            @Override
            public void onError(int code, String desc) {
                // 错误码 code 和错误信息 desc 可用于定位请求失败原因
                Log.i("imsdk", "failure, code:" + code + ", desc:" + desc);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes both registrations made in setView, so a recreated view can register again
        // without EventBus rejecting it.
        EventBus.getDefault().unregister(this);
        V2TIMManager.getConversationManager().setConversationListener(null);
    }

    /**
     * With sticky delivery, the last posted event of a type is replayed when this fragment
     * registers, including after the view is recreated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Object eventBus) {
        if (eventBus instanceof ChatUnReadEventBus) {

        } else if (eventBus instanceof MessageUpdateEventBus) {
            // a sticky event may arrive on register, before the view is bound; setView loads the
            // list then anyway
            if (sml != null) {
                // autoRefresh runs the refresh listener, which resets pageIndex and reloads from
                // the first page.
                sml.autoRefresh();
            }
        }
    }

    @Override
    public void success(String url, BaseData baseData) {

    }

    @Override
    public void error(String msg, String url) {

    }


}
