package com.jd.dh.uichat_list.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.uichat_list.entry.JDHBaseMessage;

/**
 * One chat row. bind stores the message and the context, then runs the row's steps in order; the
 * content is set before the listeners, which attach to the content view.
 */
public abstract class JDHBaseChatMessageViewHolder extends RecyclerView.ViewHolder {
    protected JDHBaseMessage message;
    protected Context context;

    public JDHBaseChatMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bind(JDHBaseMessage message) {
        this.message = message;
        this.context = itemView.getContext();
        initViews();
        setHeadImageView();
        setNameTextView();
        setStatus();
        setContent();
        setOnClickListener();
        setLongClickListener();
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    /** Whether a message sent at this time may still be revoked; rows that offer revoke override it. */
    protected boolean canRevoke(long timestamp) {
        return false;
    }

    public abstract void initViews();

    public abstract void setHeadImageView();

    public abstract void setNameTextView();

    public abstract void setStatus();

    public abstract void setContent();

    public abstract void setOnClickListener();

    public abstract void setLongClickListener();
}
