package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.app.R;

import model.PaymentItem;

import java.util.List;

/**
 * Lists the upcoming payments of the active account: due date, amount and message per row.
 */
public class PaymentsAdapter extends ArrayAdapter<PaymentItem>
{
    private LayoutInflater inflater;

    /**
     * The list is handed to ArrayAdapter, so the caller fills it and then notifies the adapter.
     */
    public PaymentsAdapter(Context context, List<PaymentItem> objects)
    {
        // Layout resource 0 is passed because getView inflates list_item_payments itself.
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the model's own ID rather than the row position.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    /**
     * Uses the ViewHolder held in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.list_item_payments, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.dueDate = (TextView) convertView.findViewById(R.id.duedate);
            viewHolder.dueAmount = (TextView) convertView.findViewById(R.id.dueamount);
            viewHolder.message = (TextView) convertView.findViewById(R.id.message);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PaymentItem paymentItem = getItem(position);
        viewHolder.dueDate.setText(paymentItem.getDueDate());
        viewHolder.dueAmount.setText(paymentItem.getDueAmount());
        viewHolder.message.setText(paymentItem.getMessage());
        // As on the account tab, an amount that is not overdue ("true", ignoring case) is greyed
        // out. The colour is set on every bind because recycled rows move between positions.
        int colour = paymentItem.getIsOverdue().equalsIgnoreCase("true") ? R.color.black : R.color.grey_500;
        viewHolder.dueAmount.setTextColor(getContext().getResources().getColor(colour));

        return convertView;
    }

    private static class ViewHolder {
        public TextView dueDate;
        public TextView dueAmount;
        public TextView message;
    }
}
