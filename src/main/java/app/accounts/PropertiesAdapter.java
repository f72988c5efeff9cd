/*
 * Shows one row per PropertyItem and sends its two buttons to screens for that property. getView
 * inflates list_item_property only for a new row, keeps its views in a ViewHolder tag, and
 * registers the adapter itself as the click listener on both buttons. Each bind writes the texts
 * and stores the row position in both buttons' tags. onClick reads that position back, looks up
 * the property and starts the chosen activity with its identifier, so getView must have tagged a
 * button before it can be clicked.
 */
package app.accounts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.MeterActivity;
import com.jalvirex.app.activity.SubmitMeterReadingActivity;

import model.PropertyItem;

import java.util.ArrayList;

/**
 * One row per property with its address, identifier and service dates. Its two buttons open
 * MeterActivity and SubmitMeterReadingActivity for that property through the activity passed in.
 */
public class PropertiesAdapter extends ArrayAdapter<PropertyItem> implements View.OnClickListener
{
    private LayoutInflater inflater;
    /**
     * Starts the screens from onClick and sets their transitions. It is kept separately from the
     * context passed to super.
     */
    private Activity activity;

    public PropertiesAdapter(Context context, ArrayList<PropertyItem> objects, Activity activity)
    {
        // Layout resource 0 is passed because getView inflates list_item_property itself.
        super(context, 0, objects);
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public long getItemId(int position) {
        // IDs follow the PropertyItem's own getId rather than the row position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_property, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.shortAddress = (TextView) convertView.findViewById(R.id.shortaddress);
            viewHolder.propertyIdentifier = (TextView) convertView.findViewById(R.id.propertyidentifier);
            viewHolder.invoicedUpTo = (TextView) convertView.findViewById(R.id.invoiceduptodate);
            viewHolder.nextMeterReading = (TextView) convertView.findViewById(R.id.nextmeterreading);
            viewHolder.nextInvoice = (TextView) convertView.findViewById(R.id.nextinvoice);
            viewHolder.meterButton = (Button) convertView.findViewById(R.id.btnMeterReadings);
            viewHolder.submitButton = (Button) convertView.findViewById(R.id.btnSubmitReading);
            // The adapter is the one listener for every row's buttons; the row comes from the tag.
            viewHolder.meterButton.setOnClickListener(this);
            viewHolder.submitButton.setOnClickListener(this);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PropertyItem property = getItem(position);
        viewHolder.shortAddress.setText(property.getShortAddress());
        // Labels are prefixed here; for example, an identifier of 42 shows as "Property# 42".
        viewHolder.propertyIdentifier.setText("Property# " + property.getPropertyIdentifier());
        viewHolder.invoicedUpTo.setText("Invoiced up to: " + property.getInvoicedUpTo());
        viewHolder.nextMeterReading.setText("Next meter reading: " + property.getNextOnsiteMeterReading());
        viewHolder.nextInvoice.setText("Next invoice expected: " + property.getNextInvoiceExpected());
        // Reset on every bind because recycled views move between positions.
        viewHolder.meterButton.setTag(position);
        viewHolder.submitButton.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v)
    {
        // Any button id other than btnMeterReadings goes to SubmitMeterReadingActivity. The only
        // views given this listener are the two buttons set up in getView.
        Class<?> target = v.getId() == R.id.btnMeterReadings ? MeterActivity.class : SubmitMeterReadingActivity.class;
        Intent intent = new Intent(activity, target);
        // The tag holds the Integer position from the latest getView, so the property is the one
        // currently shown in that row. Its identifier is sent under the extra key
        // PropertyIdentifier.
        intent.putExtra("PropertyIdentifier", getItem((Integer) v.getTag()).getPropertyIdentifier());
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }

    private static class ViewHolder {
        public TextView shortAddress;
        public TextView propertyIdentifier;
        public TextView invoicedUpTo;
        public TextView nextMeterReading;
        public TextView nextInvoice;
        public Button meterButton;
        public Button submitButton;
    }
}
