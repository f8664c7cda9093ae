/*
 * Shows one row per instant-messaging conversation: avatar, show name, unread badge, last text
 * message and its relative time. The list belongs to MessageFragment, which mutates it and issues
 * the matching notify calls. A change notified with a payload takes a lighter path that refreshes
 * everything except the title and the tap handler. Tapping a row opens ChatActivity with the
 * conversation's id, user id, name and avatar URL as extras.
 */
package com.company.community.ui.chatpage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.company.community.R;
import com.company.community.chat.ChatActivity;
import com.company.community.utils.DateUtils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.RecyclerHolder> {
    private Context context;
    /**
     * Same list instance that MessageFragment edits; this adapter only reads it.
     */
    private List<V2TIMConversation> conversationList;

    public ChatMessageAdapter(Context context, List<V2TIMConversation> conversationList) {
        this.context = context;
        this.conversationList = conversationList;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_message_item, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {

        V2TIMConversation v2TIMConversation = conversationList.get(position);
        Log.e("打印数据下", v2TIMConversation.getShowName());

        // Captured now for the click listener, so a tap opens the chat with the values from this
        // bind.
        String targetId = v2TIMConversation.getUserID();
        String nickName = v2TIMConversation.getShowName();
        String avatarUrl = v2TIMConversation.getFaceUrl();


        Glide.with(context).load(v2TIMConversation.getFaceUrl())
                .transform(new CircleCrop())
                .into(holder.iv_header);

        // Visibility is set on both branches because holders are recycled; otherwise a badge left
        // visible from another conversation would remain. E.g. a count of 3 shows "3", and a count
        // of 0 hides it.
        if (v2TIMConversation.getUnreadCount() > 0) {
            holder.tv_notic_num.setVisibility(View.VISIBLE);
            holder.tv_notic_num.setText(v2TIMConversation.getUnreadCount() + "");
        } else {
            holder.tv_notic_num.setVisibility(View.GONE);
        }

        holder.tv_title.setText(v2TIMConversation.getShowName());
        // A conversation without messages has no last message, and a non-text one no text
        // element: both show an empty line.
        V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
        holder.tv_content.setText(lastMessage == null || lastMessage.getTextElem() == null ? "" : lastMessage.getTextElem().getText());
        // getTimestamp is in seconds and is scaled to milliseconds before conversion, e.g. 90
        // becomes 90000.
        holder.tv_date.setText(lastMessage == null ? "" : DateUtils.convert_before(lastMessage.getTimestamp() * 1000L));

        holder.rl_conversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the activity context given at construction; starting an activity from a
                // plain application context would need FLAG_ACTIVITY_NEW_TASK.
                context.startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("conversationId", v2TIMConversation.getConversationID())
                        .putExtra("targetId", targetId)
                        .putExtra("nickName", nickName)
                        .putExtra("avatarUrl", avatarUrl)
                );
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        // No payload means a full rebind; MessageFragment sends "update" from
        // onConversationChanged, but any non-empty payload lands in the partial branch.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //只局部刷新某一个控件
            V2TIMConversation v2TIMConversation = conversationList.get(position);

            // The title and the click listener keep what the last full bind set;
            // onConversationChanged replaces an entry only with one carrying the same conversation
            // ID, so the captured IDs still fit.
            Glide.with(context).load(v2TIMConversation.getFaceUrl())
                    .transform(new CircleCrop())
                    .into(holder.iv_header);

            if (v2TIMConversation.getUnreadCount() > 0) {
                holder.tv_notic_num.setVisibility(View.VISIBLE);
                holder.tv_notic_num.setText(v2TIMConversation.getUnreadCount() + "");
            } else {
                holder.tv_notic_num.setVisibility(View.GONE);
            }
            V2TIMMessage lastMessage = v2TIMConversation.getLastMessage();
            holder.tv_content.setText(lastMessage == null || lastMessage.getTextElem() == null ? "" : lastMessage.getTextElem().getText());
            holder.tv_date.setText(lastMessage == null ? "" : DateUtils.convert_before(lastMessage.getTimestamp() * 1000L));
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public int getItemCount() {
        return conversationList.size();
    }

    /**
     * Holds the view lookups for one chat_message_item row.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_conversation;
        public ImageView iv_header;
        public TextView tv_notic_num;
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_date;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            rl_conversation = view.findViewById(R.id.rl_conversation);
            iv_header = view.findViewById(R.id.iv_header);
            tv_notic_num = view.findViewById(R.id.tv_notic_num);
            tv_title = view.findViewById(R.id.tv_title);
            tv_content = view.findViewById(R.id.tv_content);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }
}
