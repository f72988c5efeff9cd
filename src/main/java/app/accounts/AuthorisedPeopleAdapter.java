/*
 * Binds a list of AuthorisedUser objects to list rows, one row per person. Each row's three
 * TextViews are found once when the row is inflated and kept in a ViewHolder in its tag, so
 * recycled rows skip the lookups. getItemId reports each person's own id.
 */
package app.accounts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalvirex.app.R;

import model.AuthorisedUser;

import java.util.List;

/**
 * Lists the people authorised on the active account: name, email address and authority per row.
 */
public class AuthorisedPeopleAdapter extends ArrayAdapter<AuthorisedUser>
{
    /**
     * Taken from the context in the constructor and used by getView for every new row.
     */
    private LayoutInflater inflater;

    /**
     * The list is handed to ArrayAdapter, so the caller fills it and then notifies the adapter.
     */
    public AuthorisedPeopleAdapter(Context context, List<AuthorisedUser> objects)
    {
        // Layout resource 0 is passed because getView inflates list_item_authorisedpeople itself.
        super(context, 0, objects);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public long getItemId(int position) {
        // Returns the stored id rather than the row position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            // attachToRoot is false because the ListView adds the row itself, while parent still
            // supplies the layout params.
            convertView = inflater.inflate(R.layout.list_item_authorisedpeople, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.emailAddress = (TextView) convertView.findViewById(R.id.emailaddress);
            viewHolder.authority = (TextView) convertView.findViewById(R.id.authority);
            // Later binds of this recycled row read the holder back instead of calling
            // findViewById again.
            convertView.setTag(viewHolder);
        }
        else
        {
            // Every row this adapter inflates has its tag set to a ViewHolder, so this cast holds
            // for its own recycled views.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three fields are set on each bind because a recycled row still shows the previous
        // person's text.
        AuthorisedUser authorisedUser = getItem(position);
        viewHolder.name.setText(authorisedUser.getName());
        viewHolder.emailAddress.setText(authorisedUser.getEmailAddress());
        viewHolder.authority.setText(authorisedUser.getAuthority());

        return convertView;
    }

    private static class ViewHolder {
        public TextView name;
        public TextView emailAddress;
        public TextView authority;
    }
}
