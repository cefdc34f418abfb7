/*
 * Shows the system messages in a list and drives a presenter for loading, reading and deleting
 * them. onCreateView builds the adapter over mMessages, wires tap and long press, then attaches
 * the presenter and calls Systemmessage(1). The public methods below redraw from results:
 * onMessageSuccess replaces the whole list, onReadMessageSuccess flags one item read and opens it,
 * and deleteMessageSuccess drops one. Each of the three that can change the list re-evaluates the
 * empty label from mMessages. Positions travel through the presenter calls and index mMessages
 * again on success, so the list must not change in between.
 */
package com.galtenex.seldenor.bgcxclient.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenex.seldenor.bgcxclient.R;
import com.galtenex.seldenor.bgcxclient.presenter.SystemmessagePresenter;

import java.util.ArrayList;
import java.util.List;

import vellanix.ezcx.net.apublic.base.BaseRecyclerAdapter;
import vellanix.ezcx.net.apublic.base.recycler.RecyclerViewHolder;
import vellanix.ezcx.net.apublic.common.listener.OnRecyclerItemClickListener;
import vellanix.ezcx.net.apublic.model.entity.MessagessBean;
import vellanix.ezcx.net.apublic.utils.TimeUtil;
import vellanix.ezcx.net.apublic.utils.ToastSingleUtil;
import vellanix.ezcx.net.apublic.widget.ProgressDialogs;

/**
 * System messages: a tap marks one read and shows it, a long press deletes it.
 */
public class SystemMessageFragment extends Fragment {
    /**
     * Backing list shared with the adapter by reference; it is cleared and refilled in place, so
     * the adapter always sees the same object.
     */
    private final List<MessagessBean.DataBean> mMessages = new ArrayList<>();
    private SystemmessagePresenter mPresenter;
    private BaseRecyclerAdapter<MessagessBean.DataBean> mAdapter;
    private ProgressDialogs mProgressDialogs;
    private TextView tvEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_system_message, container, false);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        final RecyclerView rvMessage = (RecyclerView) view.findViewById(R.id.rv_message);
        rvMessage.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseRecyclerAdapter<MessagessBean.DataBean>(getActivity(), mMessages, R.layout.item_system_message) {
            @Override
            public void convert(RecyclerViewHolder holder, MessagessBean.DataBean item) {
                holder.setText(R.id.tv_msg_title, item.title);
                holder.setText(R.id.tv_msg_time, TimeUtil.formatDate(item.created_at));
                holder.setText(R.id.tv_msg_content, item.content);
                // The unread marker shows only while is_read is 0; onReadMessageSuccess sets it to
                // 1 and refreshes the row, which hides it.
                holder.setVisibility(R.id.tv_msg_unread, item.is_read == 0);
            }
        };
        rvMessage.setAdapter(mAdapter);
        rvMessage.addOnItemTouchListener(new OnRecyclerItemClickListener(rvMessage) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                int position = holder.getLayoutPosition();
                MessagessBean.DataBean message = mMessages.get(position);
                mPresenter.readmessage(position, message.id, message.content, message.created_at, message.type);
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                // The position is taken at press time, but the id is read from mMessages only when
                // the delete button is tapped; deleteMessageSuccess later removes at this same
                // position.
                final int position = holder.getLayoutPosition();
                new AlertDialog.Builder(getActivity())
                        .setMessage("删除这条消息？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mPresenter.deleteMessage(mMessages.get(position).id, position);
                            }
                        })
                        .show();
            }
        });
        // Both listeners call mPresenter, which is assigned here before onCreateView returns, so
        // it is set before any touch can arrive.
        mPresenter = new SystemmessagePresenter();
        mPresenter.attach(this);
        mPresenter.Systemmessage(1);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closes a progress dialog that may still be open, before the presenter is detached and
        // the view goes.
        onSucceed();
        mPresenter.detach();
        super.onDestroyView();
    }

    public void showLoading() {
        if (mProgressDialogs == null) {
            mProgressDialogs = new ProgressDialogs(getActivity());
        }
        mProgressDialogs.showDialog();
    }

    public void onSucceed() {
        if (mProgressDialogs != null) {
            mProgressDialogs.closeDialog();
        }
    }

    public void onError() {
        onSucceed();
        ToastSingleUtil.showShort(getActivity(), "网络错误");
    }

    /**
     * A null list counts as empty: the old messages are still cleared and the empty label is
     * shown.
     */
    public void onMessageSuccess(List<MessagessBean.DataBean> data) {
        mMessages.clear();
        if (data != null) {
            mMessages.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Leaves the current messages in place and only refreshes the empty label, so an error after
     * an earlier load keeps that list on screen.
     */
    public void getErrorInfo() {
        tvEmpty.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void onReadMessageSuccess(int position, String content, long createtime, int type) {
        // Marks the item read locally instead of reloading, then shows the message with its
        // formatted time as the title.
        mMessages.get(position).is_read = 1;
        mAdapter.notifyItemChanged(position);
        new AlertDialog.Builder(getActivity())
                .setTitle(TimeUtil.formatDate(createtime))
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .show();
    }

    public void deleteMessageSuccess(int position) {
        // Removes by index, so position must still be that message's row; a full refresh redraws
        // the rows that shifted up.
        mMessages.remove(position);
        mAdapter.notifyDataSetChanged();
        tvEmpty.setVisibility(mMessages.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
