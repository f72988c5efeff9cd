/*
 * Checks the bills and payments menu: each button starts its own screen, and the stored
 * transactionhistory and upcomingpayments flags each hide only their own button. The payment
 * options button is never hidden here.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.PaymentOptionsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillsPaymentsActivityTest extends AppTest {

    @Test
    public void entriesOpenTheirScreens() {
        BillsPaymentsActivity menu = Robolectric.buildActivity(BillsPaymentsActivity.class).setup().get();
        menu.findViewById(R.id.btnTransactionHistory).performClick();
        // The entries are clicked in turn on one menu; each check is expected to see the screen
        // started by the click just before it.
        started(TransactionHistoryActivity.class);
        menu.findViewById(R.id.btnUpcomingPayment).performClick();
        started(PaymentsActivity.class);
        menu.findViewById(R.id.btnPaymentOptions).performClick();
        // The payment options screen is built as well as started, so its action bar title can be
        // checked.
        assertEquals("Payment Options", follow(PaymentOptionsActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void menuFlagsHideTheirEntriesOnly() {
        // Flags are written before the menu is built, so the first check covers one flag off and
        // the other on.
        prefs().edit().putBoolean("transactionhistory", false).putBoolean("upcomingpayments", true).commit();
        BillsPaymentsActivity menu = Robolectric.buildActivity(BillsPaymentsActivity.class).setup().get();
        assertEquals(View.GONE, menu.findViewById(R.id.btnTransactionHistory).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnUpcomingPayment).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnPaymentOptions).getVisibility());

        // The flags are swapped and a new menu is built, so each button is checked both hidden and
        // shown while the payment options button stays visible.
        prefs().edit().putBoolean("transactionhistory", true).putBoolean("upcomingpayments", false).commit();
        menu = Robolectric.buildActivity(BillsPaymentsActivity.class).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnTransactionHistory).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnUpcomingPayment).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.btnPaymentOptions).getVisibility());
    }
}
