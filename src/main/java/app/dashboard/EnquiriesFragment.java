/*
 * Builds the enquiries tab of the dashboard. onCreateView inflates the layout, makes a header in
 * the host activity visible, hides the four request buttons and attaches click listeners. Four
 * buttons open in-app screens, and three buttons open public social media pages through view
 * intents. The options menu is enabled last, and its items are handled by the same routing used in
 * the other dashboard tabs, with account opening the account screen.
 */
package app.dashboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.AccountActivity;
import com.jalvirex.app.activity.CheckBillActivity;
import com.jalvirex.app.activity.ContactActivity;
import com.jalvirex.app.activity.Eservices;
import com.jalvirex.app.activity.LocationActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.SettingsActivity;

public class EnquiriesFragment extends Fragment {

    NestedScrollView scrollView;

    /**
     * setHasOptionsMenu makes the framework call onCreateOptionsMenu and onOptionsItemSelected for
     * this fragment; any exception it raises is caught and ignored.
     */
    private void enableOptionsMenu() {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the shared dashboard menu before the superclass call, so home, setting,
        // notification and account items are present for onOptionsItemSelected.
        inflater.inflate(R.menu.menu_nologindashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_enquiries, container, false);

        // The header is looked up in the host activity's layout, not in this fragment's view. If
        // the host has no such view, the lookup returns null and setVisibility throws.
        LinearLayout wafheader = (LinearLayout) getActivity().findViewById(R.id.wafheader);
        wafheader.setVisibility(View.VISIBLE);

        scrollView = (NestedScrollView) view.findViewById(R.id.nested_scroll_view);

        SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean showviewrecentrequests = sharedpreferences.getBoolean("viewrecentrequests", true);
        boolean showaccountenquiry = sharedpreferences.getBoolean("accountenquiry", true);
        boolean showrequestreports = sharedpreferences.getBoolean("requestreports", true);
        boolean showaccountsurvey = sharedpreferences.getBoolean("accountsurvey", true);

        final View viewRecentRequestsButton = view.findViewById(R.id.btnViewRecentRequests);
        final View viewAccountEnquiriesButton = view.findViewById(R.id.btnAccountEnquiry);
        final View viewRequestReportsButton = view.findViewById(R.id.btnRequestReports);
        final View viewAccountSurveyButton = view.findViewById(R.id.btnAccountSurvey);

        // The four request buttons are hidden here, so the tab shows only the navigation and
        // social buttons wired below.
        viewRecentRequestsButton.setVisibility(View.GONE);
        viewAccountEnquiriesButton.setVisibility(View.GONE);
        viewRequestReportsButton.setVisibility(View.GONE);
        viewAccountSurveyButton.setVisibility(View.GONE);


        // Each navigation button starts its activity and then applies the same slide-in-left
        // transition.
        final View locationButton = view.findViewById(R.id.btnViewLocations);
        final View contactusButton = view.findViewById(R.id.btnContactUs);
        final View eservicesButton = view.findViewById(R.id.btnEservice);
        final View checkbillButton = view.findViewById(R.id.btnCheckBill);


        // Social buttons use ACTION_VIEW with a web URI, so whichever installed app handles the
        // link opens it. If no app can handle it, startActivity throws ActivityNotFoundException,
        // and nothing here catches it.
        final View facebookButton = view.findViewById(R.id.btnFacebook);
        final View instagramButton = view.findViewById(R.id.btnInstagram);
        final View twitterButton = view.findViewById(R.id.btnTwitter);

        //Location
        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity is read when the click happens, so this relies on the fragment still
                // being attached at that moment.
                Intent i = new Intent(getActivity(), LocationActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        //Contact
        contactusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), ContactActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Opens the Eservices activity with the same transition as the other navigation buttons.
        eservicesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), Eservices.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        checkbillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), CheckBillActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });


        //Social Media
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleutility"));
                startActivity(browserIntent);
                // The transition is applied after leaving for an external app as well, so every
                // button animates the same way.
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);

            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/exampleutility/"));
                startActivity(browserIntent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleutility"));
                startActivity(browserIntent);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Called after all listeners are set; it registers the options menu that is handled in
        // onOptionsItemSelected.
        enableOptionsMenu();

        return view;
    }

    /**
     * Same routing as the other dashboard tabs. Home finishes the host, settings and notifications
     * open their screens, and account opens AccountActivity. Any other item shows its title in a
     * toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else {
            if (item.getItemId() == R.id.setting) {
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else {
                if (item.getItemId() == R.id.notification) {
                    Intent i = new Intent(getActivity(), MessageActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    if (item.getItemId() == R.id.account) {
                        Intent i = new Intent(getActivity(), AccountActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else {
                        Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
