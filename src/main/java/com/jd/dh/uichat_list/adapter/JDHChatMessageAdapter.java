/*
 * Adapts the caller's message list to RecyclerView. Each message's messageType becomes its view
 * type, the owner's callback builds a holder for that type, and the holder's bind fills it. The
 * list is held, not copied, so the owner must notify after each change.
 */
package com.jd.dh.uichat_list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.dh.uichat_list.adapter.holder.JDHBaseChatMessageViewHolder;
import com.jd.dh.uichat_list.entry.JDHBaseMessage;

import java.util.List;

/**
 * The chat list's adapter: one row per message, the row type is the message type, rows come from
 * the owner's callback.
 */
public class JDHChatMessageAdapter extends RecyclerView.Adapter<JDHBaseChatMessageViewHolder> {

    public interface JDHChatMessageAdapterCallback {
        JDHBaseChatMessageViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);
    }

    private final List<JDHBaseMessage> datas;
    private final JDHChatMessageAdapterCallback callback;

    public JDHChatMessageAdapter(List<JDHBaseMessage> datas, JDHChatMessageAdapterCallback callback) {
        this.datas = datas;
        this.callback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // This value reaches the callback unchanged, so the callback must return a holder for
        // every messageType present in the list.
        return datas.get(position).messageType;
    }

    @NonNull
    @Override
    public JDHBaseChatMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return callback.getViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull JDHBaseChatMessageViewHolder holder, int position) {
        // The holder runs its own fill steps from bind, so recycled holders are fully refilled for
        // the new message.
        holder.bind(datas.get(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
