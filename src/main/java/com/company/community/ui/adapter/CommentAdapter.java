/*
 * Binds a list of top-level comments to rows, each holding a nested RecyclerView of its replies
 * bound by CommentChildAdapter. Every tap is handed to the CommentControl passed in: a tap on a
 * comment, on one of its replies, or on the "more replies" label. During a full bind the comment
 * and all its loaded replies are stamped with the comment's id as parent id, so a reply started
 * from anywhere in the row targets that thread. A change notified with any payload skips the full
 * bind and only refreshes the reply list and the remaining-reply label.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.CommentBean;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.RecyclerHolder> {
    private Context context;
    /**
     * Rows are read straight from this list, so it must match what the owner notifies;
     * getItemCount is its size.
     */
    private List<CommentBean.RowsBean> list;
    private CommentControl commentControl;

    public CommentAdapter(Context context, List<CommentBean.RowsBean> list, CommentControl commentControl) {
        this.context = context;
        this.list = list;
        this.commentControl = commentControl;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        // sysUser and childList are dereferenced below without checks, so every row needs both to
        // be non-null.
        CommentBean.RowsBean rowsBean = list.get(position);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.default_header)              //设置占位图
                .fallback(R.drawable.default_header)                 //url为空的时候显示
                .error(R.drawable.default_header);                  //加载失败的时候

        Glide.with(context).load(rowsBean.getSysUser().getAvatar()).apply(options)
                .transform(new CircleCrop())
                .into(holder.iv_header);

        String nickName = rowsBean.getSysUser().getNickName();
        holder.tv_user_name.setText(nickName);

        String content = rowsBean.getContent();
        holder.tv_message_content.setText(content);

        String ipArea = "";
        if (!TextUtils.isEmpty(rowsBean.getIpArea())) {
            ipArea = rowsBean.getIpArea();
        }

        // The line is the converted comment time, a middle dot, then the IP area, which stays
        // blank when missing so no "null" text appears.
        holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()) + "·" + ipArea);

        // Stamping the top comment with its own id means a reply to it and a reply to any of its
        // replies share one parent id.
        rowsBean.setCommentParentId(rowsBean.getId());
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at this bind, not re-read at tap time.
                commentControl.reply(rowsBean, position);
            }
        });

        //回复列表
        holder.child_rv.setLayoutManager(new LinearLayoutManager(context));
        for (CommentBean.RowsBean child : rowsBean.getChildList()) {
            child.setCommentParentId(rowsBean.getId());
        }
        CommentChildAdapter adapter = new CommentChildAdapter(context, rowsBean.getChildList(), new CommentChildAdapter.CommentChildControl() {
            @Override
            public void replyChild(CommentBean.RowsBean item, int p) {
                // The child index p is dropped; the host gets the tapped reply together with the
                // parent row's position.
                commentControl.replyChild(item, position);
            }
        });
        holder.child_rv.setAdapter(adapter);

        // The full bind shows the server total as it is, e.g. "5" gives "------展开5条回复"; an empty
        // or zero total hides the label, and a non-numeric one makes parseInt throw.
        if (!TextUtils.isEmpty(rowsBean.getCommentTotal())) {
            int commentTotal = Integer.parseInt(rowsBean.getCommentTotal());

            if (commentTotal > 0) {
                holder.tv_more.setVisibility(View.VISIBLE);
                holder.tv_more.setText("------展开" + commentTotal + "条回复");
            } else {
                holder.tv_more.setVisibility(View.GONE);
            }
        } else {
            holder.tv_more.setVisibility(View.GONE);
        }

        holder.tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 0 is fixed for this adapter; the host receives the comment and its row
                // position.
                commentControl.showChild(rowsBean, 0, position);
            }
        });

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a plain change, so the full bind runs; any payload, whatever
        // its value, takes the partial path.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            //只局部刷新某一个控件
            CommentBean.RowsBean rowsBean = list.get(position);
            // Reuses the child adapter set by the last full bind, so replies appended to the list
            // it was given show up without rebuilding it.
            holder.child_rv.getAdapter().notifyDataSetChanged();
            if (!TextUtils.isEmpty(rowsBean.getCommentTotal())) {
                int commentTotal = Integer.parseInt(rowsBean.getCommentTotal());

                // Here the label counts only replies not yet loaded: a total of "5" with 2 loaded
                // gives remaining 3 and "------展开3条回复", while 5 loaded hides it. With an empty
                // total the label keeps whatever the full bind set.
                if (rowsBean.getChildList().size() < commentTotal) {
                    int remaining = commentTotal - rowsBean.getChildList().size();
                    holder.tv_more.setVisibility(View.VISIBLE);
                    holder.tv_more.setText("------展开" + remaining + "条回复");
                } else {
                    holder.tv_more.setVisibility(View.GONE);
                }
            }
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
        return list.size();
    }

    /**
     * Looks views up once per inflated comment_item row; recycled holders reuse them, so every
     * bind must reset visibility itself.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_comment;
        public ImageView iv_header;
        public TextView tv_user_name;
        public TextView tv_message_content;
        public TextView tv_message_date;
        public TextView tv_reply;
        public RecyclerView child_rv;
        public TextView tv_more;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            rl_comment = view.findViewById(R.id.rl_comment);
            iv_header = view.findViewById(R.id.iv_header);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_message_content = view.findViewById(R.id.tv_message_content);
            tv_message_date = view.findViewById(R.id.tv_message_date);
            tv_reply = view.findViewById(R.id.tv_reply);
            child_rv = view.findViewById(R.id.child_rv);
            tv_more = view.findViewById(R.id.tv_more);
        }
    }

    public interface CommentControl {
        void reply(CommentBean.RowsBean item, int position);

        void showChild(CommentBean.RowsBean item, int p, int position);

        void replyChild(CommentBean.RowsBean item, int position);
    }
}
