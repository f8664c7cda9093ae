/*
 * Binds the replies of one comment into the nested list of a comment row, showing avatar, name, an
 * optional replied-to name, text, and time with IP area. A tap on a reply goes to the
 * CommentChildControl given at construction, with the reply and its index in this list;
 * CommentAdapter supplies that listener and forwards the reply upward. The list is the one handed
 * in by the parent row, so changes made to it become visible once this adapter is notified.
 */
package com.company.community.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.company.community.R;
import com.company.community.bean.CommentBean;
import com.company.community.utils.DateUtils;

import java.util.List;

public class CommentChildAdapter extends RecyclerView.Adapter<CommentChildAdapter.RecyclerHolder> {
    private Context context;
    /**
     * Shared with the parent comment's reply list; getItemCount reads its size at each layout.
     */
    private List<CommentBean.RowsBean> list;
    private CommentChildControl commentControl;

    public CommentChildAdapter(Context context, List<CommentBean.RowsBean> list, CommentChildControl commentControl) {
        this.context = context;
        this.list = list;
        this.commentControl = commentControl;
    }

    @NonNull
    @Override
    public RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_child_item, parent, false);
        return new RecyclerHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerHolder holder, int position) {
        // sysUser is dereferenced without a check, so each reply needs one.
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

        // The replied-to name appears only when the reply has a parent comment with non-empty
        // content, and it then reads that parent's author nickname, so the parent's sysUser must
        // be present. Otherwise the block is hidden, which a recycled row needs.
        if (rowsBean.getParentComment() != null && !TextUtils.isEmpty(rowsBean.getParentComment().getContent())) {
            holder.ll_userpname.setVisibility(View.VISIBLE);
            holder.tv_user_pname.setText(rowsBean.getParentComment().getSysUser().getNickName());
        } else {
            holder.ll_userpname.setVisibility(View.GONE);
        }

        String content = rowsBean.getContent();
        holder.tv_message_content.setText(content);

        String ipArea = "";
        if (!TextUtils.isEmpty(rowsBean.getIpArea())) {
            ipArea = rowsBean.getIpArea();
        }

        // Same date line as top-level comments: converted time, middle dot, then the IP area or
        // nothing.
        holder.tv_message_date.setText(DateUtils.convert_before(rowsBean.getCommentTime()) + "·" + ipArea);
        // Passes the index within this reply list; CommentAdapter drops it and substitutes the
        // parent row's position.
        holder.rl_comment_child.setOnClickListener(v -> commentControl.replyChild(rowsBean, position));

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
     * Caches view lookups of comment_child_item once per inflated reply row.
     */
    public class RecyclerHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rl_comment_child;
        public ImageView iv_header;
        public TextView tv_user_name;
        public TextView tv_message_content;
        public TextView tv_message_date;
        public TextView tv_reply;
        LinearLayout ll_userpname;
        TextView tv_user_pname;
        LinearLayout ll_pcontent;
        TextView tv_message_pname;
        TextView tv_message_pcontent;

        public RecyclerHolder(@NonNull View view) {
            super(view);
            rl_comment_child = view.findViewById(R.id.rl_comment_child);
            iv_header = view.findViewById(R.id.iv_header);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_message_content = view.findViewById(R.id.tv_message_content);
            tv_message_date = view.findViewById(R.id.tv_message_date);
            tv_reply = view.findViewById(R.id.tv_reply);
            ll_userpname = view.findViewById(R.id.ll_userpname);
            tv_user_pname = view.findViewById(R.id.tv_user_pname);
            ll_pcontent = view.findViewById(R.id.ll_pcontent);
            tv_message_pname = view.findViewById(R.id.tv_message_pname);
            tv_message_pcontent = view.findViewById(R.id.tv_message_pcontent);
        }
    }

    public interface CommentChildControl {

        /**
         * Called with the tapped reply and its index in this adapter's list.
         */
        void replyChild(CommentBean.RowsBean item, int position);
    }
}
