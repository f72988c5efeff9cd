/*
 * Shows an account summary tab filled from values stored in default SharedPreferences, and wires
 * buttons for account tasks. onCreateView binds every view field first, then calls
 * populateAccountInfo, which only reads preferences and writes text and colours into those fields.
 * setupButtons then attaches click handlers and the swipe-to-refresh listener. The statement
 * download and the refresh gesture hand off to HomeActivity, so those two actions need that
 * activity as the host. The options menu opens settings, notifications or the account screen.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.AccountActivity;
import com.jalvirex.app.activity.BillsPaymentsActivity;
import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.MoveConnectActivity;
import com.jalvirex.app.activity.PropertyActivity;
import com.jalvirex.app.activity.SettingsActivity;
import com.jalvirex.app.activity.UpdateDetailsActivity;

public class MyAccountFragment extends Fragment {

    /**
     * Assigned in onCreateView before populateAccountInfo runs; null until then.
     */
    private SharedPreferences prefs;

    private TextView billEmailNameLabel;
    private TextView billEmailName;
    private TextView paymentReceivedLabel;
    private TextView paymentReceived;
    private TextView accountOverdueLabel;
    private TextView accountOverdue;

    /**
     * Row holding the next-payment label and value; hidden when neither value is stored.
     */
    private LinearLayout nextPaymentView;

    private TextView lastStatement;
    private TextView lastStatementDate;

    private TextView totalOwingLabel;
    private TextView totalOwing;
    private TextView totalOwingDate;
    private TextView overdueLabel;
    private TextView overdue;
    private TextView overdueDateText;

    /**
     * Must be bound before setupButtons, which attaches the refresh listener to it.
     */
    private SwipeRefreshLayout swipeRefresh;

    private void enableOptionsMenu() {
        try {
            setHasOptionsMenu(true);
        } catch (Exception e) {
        }
    }

    /**
     * Plain buttons start their activities with the slide transition. The download link and
     * refresh gesture cast the host to HomeActivity: the refresh cast is wrapped in a try block,
     * while the download cast is not.
     */
    private void setupButtons(final View profileView) {
        final View updatePersonalDetailsButton = profileView.findViewById(R.id.btnupdatedetails);
        final View myBillsandPaymentsButton = profileView.findViewById(R.id.btnbillspayments);
        final View moveConnectPropertyButton = profileView.findViewById(R.id.btnmoveconnect);
        final View usageMeteringReportsButton = profileView.findViewById(R.id.btnusagemetering);
        final View downloadlaststatementtextview = profileView.findViewById(R.id.downloadlaststatement);


        updatePersonalDetailsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), UpdateDetailsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        myBillsandPaymentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), BillsPaymentsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        moveConnectPropertyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), MoveConnectActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        usageMeteringReportsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), PropertyActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });

        // Opening the statement download dialog is left to HomeActivity. A different host makes
        // this cast throw ClassCastException on click.
        downloadlaststatementtextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((HomeActivity) getActivity()).showDownloadStatementDialog();
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Any failure of the refresh call, including a host that is not
                        // HomeActivity, is caught and ignored.
                        try {
                            ((HomeActivity) getActivity()).refreshAccountDetails();
                        } catch (Exception e) {

                        }
                    }
                }
        );

    }

    /**
     * Every value is read as a string with "N/A" as the default. If a key holds a non-string
     * value, getString throws ClassCastException. The catch at the end swallows it, so views after
     * the failing read stay unset.
     */
    private void populateAccountInfo() {
        try {
            String closingbalance = prefs.getString("closingBalance", "N/A");
            String laststatementdate = prefs.getString("statementDate", "N/A");
            String hasOverdue = prefs.getString("hasOverdue", "N/A");
            String overdueamount = prefs.getString("overdueBalance", "N/A");
            String totalowing = prefs.getString("totalOwing", "N/A");

            // Any hyphen in totalOwing marks the account as in credit. For example, "-45.20" shows
            // the label "Account in Credit" and the value "45.20 CR". replace removes every
            // hyphen, not only a leading one.
            if (totalowing.contains("-")) {
                //CR
                if (closingbalance.contains("-")) {
                    // A closing balance of "-12.00" becomes "12.00 CR", and "30.00" is shown as
                    // is. Both branches handle the closing balance this way.
                    closingbalance = closingbalance.replace("-", "").trim();
                    closingbalance = closingbalance + " CR";
                    lastStatement.setText(closingbalance);
                } else {
                    lastStatement.setText(closingbalance);
                }


                totalOwingLabel.setText("Account in Credit");
                String totowing = totalowing.replace("-", "").trim();
                totowing = totowing + " CR";
                totalOwing.setText(totowing);
                // Cleared first; both branches below then set their own text.
                totalOwingDate.setText("");

                // The comparison is case-insensitive against "true". The "N/A" default or any
                // other value counts as nothing overdue, so the overdue label and amount are
                // greyed.
                if (!hasOverdue.equalsIgnoreCase("true")) {
                    totalOwingDate.setText("No payments due");
                    overdueLabel.setTextColor(getResources().getColor(R.color.grey_500));
                    overdue.setTextColor(getResources().getColor(R.color.grey_500));
                    overdueDateText.setText("Nothing overdue");
                } else {
                    totalOwingDate.setText("If paid today");
                    overdueDateText.setText("Please pay now");
                }

            } else {
                //Normal
                if (closingbalance.contains("-")) {
                    closingbalance = closingbalance.replace("-", "").trim();
                    closingbalance = closingbalance + " CR";
                    lastStatement.setText(closingbalance);
                } else {
                    lastStatement.setText(closingbalance);
                }
                // The owing case shows totalOwing unchanged, and both overdue sub-cases show "If
                // paid today".
                totalOwing.setText(totalowing);

                if (!hasOverdue.equalsIgnoreCase("true")) {
                    totalOwingDate.setText("If paid today");
                    overdueLabel.setTextColor(getResources().getColor(R.color.grey_500));
                    overdue.setTextColor(getResources().getColor(R.color.grey_500));
                    overdueDateText.setText("Nothing overdue");
                } else {
                    totalOwingDate.setText("If paid today");
                    overdueDateText.setText("Please pay now");
                }

            }

            // The statement date and overdue amount are written whichever branch ran above.
            lastStatementDate.setText(laststatementdate);
            overdue.setText(overdueamount);


            // Bill
            String billtype = prefs.getString("billtype", "N/A");
            String billvalue = prefs.getString("billvalue", "N/A");

            // Payment received
            String paymentreceivedlabel = prefs.getString("paymentreceived", "N/A");
            String paymentreceivedvalue = prefs.getString("paymentreceivedvalue", "N/A");

            // Next payment
            String nextpaymentlabel = prefs.getString("nextpayment", "N/A");
            String nextpaymentvalue = prefs.getString("nextpaymentvalue", "N/A");

            Boolean multipleAccount = prefs.getBoolean("MULTIPLEACCOUNT", false);


            // The bill, payment-received and next-payment label/value pairs are copied straight
            // from preferences, and missing keys show "N/A".
            billEmailNameLabel.setText(billtype);
            billEmailName.setText(billvalue);

            paymentReceivedLabel.setText(paymentreceivedlabel);
            paymentReceived.setText(paymentreceivedvalue);

            accountOverdueLabel.setText(nextpaymentlabel);
            accountOverdue.setText(nextpaymentvalue);

            // A next-payment label of "no payments due", in any letter case, is shown in black.
            if (nextpaymentlabel.equalsIgnoreCase("NO PAYMENTS DUE")) {
                accountOverdueLabel.setTextColor(getResources().getColor(R.color.black));
                accountOverdue.setTextColor(getResources().getColor(R.color.black));
            }

            // The row is hidden only when both values equal "N/A", whether missing or stored
            // literally. If just one is present, the row stays visible and the other shows "N/A".
            if (nextpaymentlabel.equalsIgnoreCase("N/A") && nextpaymentvalue.equalsIgnoreCase("N/A")) {
                nextPaymentView.setVisibility(View.GONE);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_nologindashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        View profileView = inflater.inflate(R.layout.fragment_myaccount, container, false);

        // As in the enquiries tab, the header belongs to the host activity's layout, and
        // setVisibility throws if the activity has no such view.
        LinearLayout wafheader = (LinearLayout) getActivity().findViewById(R.id.wafheader);
        wafheader.setVisibility(View.VISIBLE);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        billEmailNameLabel = (TextView) profileView.findViewById(R.id.billemailnamelabel);
        billEmailName = (TextView) profileView.findViewById(R.id.billemailname);
        paymentReceivedLabel = (TextView) profileView.findViewById(R.id.paymentreceivedlabel);
        paymentReceived = (TextView) profileView.findViewById(R.id.paymentreceived);
        accountOverdueLabel = (TextView) profileView.findViewById(R.id.accountoverduelabel);
        accountOverdue = (TextView) profileView.findViewById(R.id.accountoverdue);
        nextPaymentView = (LinearLayout) profileView.findViewById(R.id.nextpaymentview);

        lastStatement = (TextView) profileView.findViewById(R.id.laststatement);
        lastStatementDate = (TextView) profileView.findViewById(R.id.laststatementdate);

        totalOwingLabel = (TextView) profileView.findViewById(R.id.totalowinglabel);
        totalOwing = (TextView) profileView.findViewById(R.id.totalowing);
        totalOwingDate = (TextView) profileView.findViewById(R.id.totalowingdate);
        overdueLabel = (TextView) profileView.findViewById(R.id.overduelabel);
        overdue = (TextView) profileView.findViewById(R.id.overdue);
        overdueDateText = (TextView) profileView.findViewById(R.id.overduedate);

        swipeRefresh = (SwipeRefreshLayout) profileView.findViewById(R.id.swipe_refresh_layout);

        // Order matters. populateAccountInfo needs prefs and all the bound text views, and
        // setupButtons needs swipeRefresh, so both calls come after the bindings above.
        populateAccountInfo();
        enableOptionsMenu();
        setupButtons(profileView);
        return profileView;
    }

    /**
     * Home finishes the host, and settings, notifications and the account screen open with the
     * slide transition. Any other item shows its title in a toast. The superclass result is always
     * returned.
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
