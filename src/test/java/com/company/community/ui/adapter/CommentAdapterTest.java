/*
 * Binds CommentAdapter to a RecyclerView with two top-level comments that Gson parses from lenient
 * JSON. It checks what the rows show, which CommentControl calls taps produce, and how the expand
 * label tracks replies added to the first comment. The first comment carries two replies, shown
 * through the nested child_rv, and the second carries none.
 */
package com.company.community.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.company.community.AppTest;
import com.company.community.bean.CommentBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CommentAdapterTest extends AppTest {
    /**
     * Three hours back, which DateUtils turns into 180 minutes and so into 3小时前.
     */
    long hoursAgo = System.currentTimeMillis() - 3 * 3600 * 1000L;
    /**
     * This reply's parent has empty content, and the test expects that to leave its parent-name
     * row hidden. The same reply is reused below as the appended one.
     */
    String reply = "{id:'R',content:'还在',commentTime:" + hoursAgo + ",sysUser:{nickName:'王五'},parentComment:{content:'',sysUser:{nickName:'赵六'}}}";
    List<CommentBean.RowsBean> comments = new Gson().fromJson("[{id:'1',content:'好物',ipArea:'上海',commentTotal:'5',"
            + "commentTime:" + hoursAgo + ",sysUser:{nickName:'张三'},childList:[{id:'11',content:'多少钱',ipArea:'北京',"
            + "sysUser:{nickName:'李四'},parentComment:{content:'好物',sysUser:{nickName:'张三'}}}," + reply + "]},"
            + "{id:'2',content:'不错',commentTotal:'0',sysUser:{nickName:'赵六'},childList:[]}]",
            new TypeToken<List<CommentBean.RowsBean>>() {
            }.getType());
    List<String> calls = new ArrayList<>();

    @Test
    public void showsCommentsRepliesAndTheExpandLabel() {
        RecyclerView list = new RecyclerView(app);
        list.setLayoutManager(new LinearLayoutManager(app));
        // Each callback records its name, the comment id and the positions, so one string
        // comparison checks both the order and the arguments.
        list.setAdapter(new CommentAdapter(app, comments, new CommentAdapter.CommentControl() {
            @Override
            public void reply(CommentBean.RowsBean item, int position) {
                calls.add("reply " + item.getId() + " " + position);
            }

            @Override
            public void showChild(CommentBean.RowsBean item, int p, int position) {
                calls.add("showChild " + item.getId() + " " + p + " " + position);
            }

            @Override
            public void replyChild(CommentBean.RowsBean item, int position) {
                calls.add("replyChild " + item.getId() + " " + position);
            }
        }));
        CommentAdapter.RecyclerHolder top = (CommentAdapter.RecyclerHolder) row(list, 0);
        assertEquals("张三", top.tv_user_name.getText().toString());
        assertEquals("好物", top.tv_message_content.getText().toString());
        // The time text and ipArea are joined with a middle dot. The second comment has no ipArea
        // and a commentTotal of 0, and its label is hidden.
        assertEquals("3小时前·上海", top.tv_message_date.getText().toString());
        assertEquals("------展开5条回复", top.tv_more.getText().toString());
        assertEquals(View.GONE, ((CommentAdapter.RecyclerHolder) row(list, 1)).tv_more.getVisibility());
        CommentChildAdapter.RecyclerHolder answer = (CommentChildAdapter.RecyclerHolder) row(top.child_rv, 0);
        assertEquals("李四", answer.tv_user_name.getText().toString());
        assertEquals(View.VISIBLE, answer.ll_userpname.getVisibility());
        assertEquals("张三", answer.tv_user_pname.getText().toString());
        assertEquals(View.GONE, ((CommentChildAdapter.RecyclerHolder) row(top.child_rv, 1)).ll_userpname.getVisibility());

        top.rl_comment.performClick();
        row(list, 1).itemView.findViewById(com.company.community.R.id.rl_comment).performClick();
        ((CommentChildAdapter.RecyclerHolder) row(top.child_rv, 1)).rl_comment_child.performClick();
        top.tv_more.performClick();
        // The tapped second reply reports position 0 even though it sits at child position 1.
        assertEquals("[reply 1 0, reply 2 1, replyChild R 0, showChild 1 0 0]", calls.toString());

        CommentBean.RowsBean more = new Gson().fromJson(reply, CommentBean.RowsBean.class);
        comments.get(0).getChildList().add(more);
        comments.get(0).getChildList().add(more);
        // The payload more asks for a partial rebind of the first row. With commentTotal 5, the
        // label reads 1 once the child list holds four replies and is hidden at five.
        list.getAdapter().notifyItemChanged(0, "more");
        assertEquals("------展开1条回复", ((CommentAdapter.RecyclerHolder) row(list, 0)).tv_more.getText().toString());
        // The child adapter's count follows the appended replies: the two parsed ones plus the two
        // added.
        assertEquals(4, top.child_rv.getAdapter().getItemCount());
        comments.get(0).getChildList().add(more);
        list.getAdapter().notifyItemChanged(0, "more");
        assertEquals(View.GONE, ((CommentAdapter.RecyclerHolder) row(list, 0)).tv_more.getVisibility());
    }
}
