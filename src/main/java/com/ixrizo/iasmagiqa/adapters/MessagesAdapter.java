/*
 * Shows chat messages in two layouts: messages sent by the given user use the sent layout, and all
 * others use the received layout. getItemViewType marks each position as 1 (own message) or 0 (any
 * other). onCreateViewHolder inflates the matching holder for that type, and onBindViewHolder puts
 * the message text into that holder's body view.
 */
package com.ixrizo.iasmagiqa.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrizo.iasmagiqa.R;
import com.ixrizo.iasmagiqa.models.Message;
import com.ixrizo.iasmagiqa.models.User;

import java.util.ArrayList;

public class MessagesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context ctx;
    ArrayList<Message> catlist;
    /**
     * The viewer whose user id decides which messages count as sent; it must not be null, since
     * getItemViewType reads it for every row.
     */
    User user;

    public MessagesAdapter(Context ctx, ArrayList<Message> catlist, User u) {
        this.ctx = ctx;
        this.catlist = catlist;
        this.user= u;
    }

    @Override
    public int getItemViewType(int position) {
        // The signed-in user's own messages get type 1. A null sender id would throw here.
        if (catlist.get(position).getSenderId().equals(user.getUserId())) {
            return 1;
        } else {
            return 0;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes only from getItemViewType for the user's own messages. Every other value
        // gets the received layout.
        if (viewType == 1) {
            Log.d("MSGHISTORY", "sent");
            return new SentMessageHolder(LayoutInflater.from(this.ctx).inflate(R.layout.item_message_sent, parent, false) , ctx);
        } else {
            Log.d("MSGHISTORY", "rec");
            return new ReceivedMessageHolder(LayoutInflater.from(ctx).inflate(R.layout.item_message_rec, parent, false), ctx);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the one it was created with, so the cast matches the holder
        // made in onCreateViewHolder.
        if (holder.getItemViewType() == 1) {
            ((SentMessageHolder) holder).text_message_body.setText(catlist.get(position).getMsgText());
        } else {
            ((ReceivedMessageHolder) holder).text_message_body.setText(catlist.get(position).getMsgText());
        }
    }

    @Override
    public int getItemCount() {
        return catlist.size();
    }

    class ReceivedMessageHolder extends RecyclerView.ViewHolder {
        TextView text_message_body;
        /**
         * The typeface field is loaded from the adapter's ctx, separately for each holder, as the
         * holder is built, before the constructor body applies it to the text view.
         */
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

        public ReceivedMessageHolder(View itemView, Context ctx) {
            super(itemView);

            text_message_body = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_body.setTypeface(lato_regular);
        }
    }

    class SentMessageHolder extends RecyclerView.ViewHolder {
        TextView text_message_body;
        /**
         * Loaded the same way as in the received holder, so both layouts use the same regular
         * font.
         */
        Typeface lato_regular = Typeface.createFromAsset(ctx.getAssets(), "fonts/Lato-Regular.ttf");

        public SentMessageHolder(View itemView, Context ctx) {
            super(itemView);
            text_message_body = (TextView) itemView.findViewById(R.id.text_message_body);
            text_message_body.setTypeface(lato_regular);
        }
    }
}
