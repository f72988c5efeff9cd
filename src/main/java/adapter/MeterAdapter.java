/*
 * Binds a list of MeterReading objects to rows of list_item_meterreading. getView inflates a row
 * only when no recycled view is offered, keeps its five TextViews in a ViewHolder stored as the
 * view's tag, and then fills every field from the reading at that position on each call.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.app.R;

import model.MeterReading;

import java.util.List;

/**
 * One row per meter reading: date, event type, reading, consumption with its units, and days.
 */
public class MeterAdapter extends ArrayAdapter<MeterReading>
{
    private LayoutInflater inflater;

    public MeterAdapter(Context context, List<MeterReading> objects)
    {
        // Layout resource 0 is passed because getView inflates list_item_meterreading itself.
        super(context, 0, objects);
        // Obtained once from the adapter's context and reused for every row that getView inflates.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs come from the reading's own getId, so they follow the item rather than its
        // position in the list.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_meterreading, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.date = (TextView) convertView.findViewById(R.id.date);
            viewHolder.eventType = (TextView) convertView.findViewById(R.id.eventtype);
            viewHolder.reading = (TextView) convertView.findViewById(R.id.reading);
            viewHolder.consumption = (TextView) convertView.findViewById(R.id.consumption);
            viewHolder.days = (TextView) convertView.findViewById(R.id.days);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A recycled row already carries the holder that was set when it was first inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MeterReading reading = getItem(position);
        viewHolder.date.setText(reading.getDate());
        viewHolder.eventType.setText(reading.getEventType());
        // Every text is set on each bind, so a recycled row never keeps the previous reading's
        // values. The consumption line adds a space and then the units.
        viewHolder.reading.setText("Reading: " + reading.getReadingFaceValue());
        viewHolder.consumption.setText("Consumption: " + reading.getConsumption() + " " + reading.getUnits());
        viewHolder.days.setText("Days: " + reading.getDays());
        return convertView;
    }

    private static class ViewHolder {
        public TextView date;
        public TextView eventType;
        public TextView reading;
        public TextView consumption;
        public TextView days;
    }
}
