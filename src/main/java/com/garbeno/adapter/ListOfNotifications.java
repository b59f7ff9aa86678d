/*
 * Binds a list of stored messages to RecyclerView rows. onCreateViewHolder inflates one item
 * layout per holder, and onBindViewHolder copies the text and time of the entry at the row's
 * position into that holder's two text views. The list is kept by reference, not copied. After
 * changing it, the caller must call the adapter's notify methods for the rows to refresh.
 */
package com.garbeno.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbeno.R;
import com.garbeno.model.Notification;

import java.util.ArrayList;

/**
 * Rows of the message log: each message's text and its time.
 */
public class ListOfNotifications extends RecyclerView.Adapter<ListOfNotifications.ViewHolder> {
    private final ArrayList<Notification> notifications;
    private final Context context;

    public ListOfNotifications(ArrayList<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the item's layout params are resolved against it.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_notification, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = notifications.get(position);
        holder.tvMessage.setText(notification.getMessage());
        holder.tvTime.setText(notification.getTimeStamp());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * Finds the two text views once per holder, so binding a recycled row needs no further
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvMessage = (TextView) itemView.findViewById(R.id.tvMessage);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        }
    }
}
