/*
 * Binds Message objects to list rows that show title, text and time. A ViewHolder kept in each
 * row's tag lets recycled rows reuse their TextViews. getView inflates list_item_message only for
 * a new row, then sets every field and the title's typeface on each bind.
 */
package com.jalvirex.app.accounts;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.app.R;
import com.jalvirex.app.model.Message;

import java.util.List;

/**
 * Shows each message's title, text and time. An unread message (STATUS "1") has a bold title.
 */
public class MessageAdapter extends ArrayAdapter<Message>
{
    private LayoutInflater inflater;

    public MessageAdapter(Context context, List<Message> objects)
    {
        // Layout resource 0 is passed because getView inflates list_item_message itself.
        super(context, 0, objects);
        // Kept for getView, which inflates its rows itself.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the message's own ID rather than the row position.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_message, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.messagetitle);
            viewHolder.message = (TextView) convertView.findViewById(R.id.messagetext);
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.messagetime);
            // Later binds of this recycled row read the holder back instead of repeating the three
            // lookups.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Message message = getItem(position);
        viewHolder.title.setText(message.getTitle());
        // The typeface is reset on every bind, or a recycled row would keep a previous message's
        // bold title. Calling equalsIgnoreCase on the literal means a null status gives NORMAL and
        // does not throw.
        viewHolder.title.setTypeface(null, "1".equalsIgnoreCase(message.getStatus()) ? Typeface.BOLD : Typeface.NORMAL);
        viewHolder.message.setText(message.getMessage());
        // Time is shown as the stored text, with no formatting.
        viewHolder.timestamp.setText(message.getTimestamp());

        return convertView;
    }

    private static class ViewHolder {
        public TextView title;
        public TextView message;
        public TextView timestamp;
    }
}
