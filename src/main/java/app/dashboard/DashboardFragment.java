/*
 * Builds the dashboard tab from the default SharedPreferences each time its view is created. Three
 * boolean flags decide whether the submit-reading and request-reports buttons get a click handler
 * or are hidden, and whether the service request panel opens the request details. The barcode
 * button is wired on every creation. Every launch starts an activity from the host and applies the
 * same left slide transition. The options menu is switched on at the end of onCreateView, and
 * onOptionsItemSelected maps its items to the settings, messages and account screens.
 */
package app.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.AccountActivity;
import com.jalvirex.app.activity.BarcodeActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.RequestDetailsActivity;
import com.jalvirex.app.activity.RequestReportsActivity;
import com.jalvirex.app.activity.SettingsActivity;
import com.jalvirex.app.activity.SubmitMeterReadingActivity;

/**
 * Home tab ("Welcome") of the screens that no other one opens: meter reading, reports, the latest
 * service request and the account barcode, with the shared no-login options menu.
 */
public class DashboardFragment extends Fragment {

    /**
     * Asks for the options menu so that onCreateOptionsMenu runs. If the call throws, the view is
     * still built and returned, just without the menu.
     */
    private void enableOptionsMenu() {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_nologindashboard, whose setting, notification and account items are
        // handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu_nologindashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_dashboard, container, false);

        // The header belongs to the host activity's layout, as for the other tabs.
        LinearLayout wafheader = (LinearLayout) getActivity().findViewById(R.id.wafheader);
        wafheader.setVisibility(View.VISIBLE);

        // The menu flags count as true when the key has never been written.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Each flag is read once per view creation, so a changed preference shows only after the
        // view is rebuilt.
        boolean showenterreading = prefs.getBoolean("enterelectricityreading", true);
        boolean showrequestreports = prefs.getBoolean("requestreports", true);
        boolean showviewrecentrequests = prefs.getBoolean("viewrecentrequests", true);
        // HomeActivity stores NONE and N/A when no service request message arrived.
        String servicerequest = prefs.getString("servicerequest", "NONE");
        // Final so that the click listener below can pass it on as the reference number.
        final String servicerequestvalue = prefs.getString("servicerequestvalue", "N/A");

        // These views are looked up in the fragment's own layout, not the activity's.
        final View submitReadingButton = view.findViewById(R.id.btnSubmitMeterReading);
        final View requestReportsButton = view.findViewById(R.id.btnRequestReports);
        final View serviceRequestView = view.findViewById(R.id.servicerequestview);
        final View barcodeButton = view.findViewById(R.id.btnAccountBarcode);

        if (showenterreading) {
            submitReadingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), SubmitMeterReadingActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } else {
            // GONE rather than INVISIBLE, so the hidden button leaves no gap in the layout.
            submitReadingButton.setVisibility(View.GONE);
        }

        if (showrequestreports) {
            requestReportsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), RequestReportsActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } else {
            requestReportsButton.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(R.id.servicerequest)).setText(servicerequest);
        ((TextView) view.findViewById(R.id.servicerequestvalue)).setText(servicerequestvalue);
        // The value of a RECENT or OPEN request is its reference number.
        if (!servicerequest.equalsIgnoreCase("NONE") && showviewrecentrequests) {
            // The panel is clickable only when a request exists and the flag allows it; otherwise
            // it still shows its texts but has no listener. For example, servicerequest OPEN with
            // value 123 opens RequestDetailsActivity with referencenumber 123.
            serviceRequestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(getActivity(), RequestDetailsActivity.class);
                    i.putExtra("referencenumber", servicerequestvalue);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        }

        // The barcode screen has no preference flag, so this button is wired every time the view
        // is created.
        barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), BarcodeActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Called once the view is built; the host creates the menu itself later through
        // onCreateOptionsMenu.
        enableOptionsMenu();

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // As on the other tabs: home finishes the host, and items without a branch show their
        // title in a toast.
        if (item.getItemId() == android.R.id.home) {
            // Finishing the host activity closes this tab along with it.
            getActivity().finish();
        } else if (item.getItemId() == R.id.setting) {
            Intent i = new Intent(getActivity(), SettingsActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else if (item.getItemId() == R.id.notification) {
            Intent i = new Intent(getActivity(), MessageActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else if (item.getItemId() == R.id.account) {
            Intent i = new Intent(getActivity(), AccountActivity.class);
            startActivity(i);
            getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
        } else {
            Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        // The super result is returned for every branch, including those already handled above.
        return super.onOptionsItemSelected(item);
    }
}
