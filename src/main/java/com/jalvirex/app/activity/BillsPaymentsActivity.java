/*
 * Acts as a menu screen that opens transaction history, upcoming payments or payment options.
 * onCreate sets up the toolbar, then reads two boolean flags from default preferences; each flag,
 * true when absent, decides whether its button gets a click listener or is hidden. The payment
 * options button is wired regardless of the flags. Opening a screen uses the slide-left
 * animations, and leaving through back, Up or a right swipe uses the slide-right ones.
 */
package com.jalvirex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.PaymentOptionsActivity;

public class BillsPaymentsActivity extends AppCompatActivity {
    /**
     * Any exception here, such as the one raised when no view has focus and getCurrentFocus
     * returns null, is ignored.
     */
    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.billsandpayments));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe on the scroll view closes the screen the same way back and Up do.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                BillsPaymentsActivity.this.hideKeyboard();
                BillsPaymentsActivity.this.finish();
                BillsPaymentsActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billspayments);
        setupToolbar();

        // Retrieve shared preference.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to true, so with no stored values both buttons are shown and wired.
        boolean transactionHistory = prefs.getBoolean("transactionhistory", true);
        boolean upcomingPayments = prefs.getBoolean("upcomingpayments", true);

        if (transactionHistory) {
            findViewById(R.id.btnTransactionHistory).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BillsPaymentsActivity.this.startActivity(new Intent(BillsPaymentsActivity.this, TransactionHistoryActivity.class));
                    BillsPaymentsActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } else {
            // GONE takes the button out of the layout as well as out of view, and it gets no click
            // listener.
            findViewById(R.id.btnTransactionHistory).setVisibility(View.GONE);
        }

        if (upcomingPayments) {
            findViewById(R.id.btnUpcomingPayment).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BillsPaymentsActivity.this.startActivity(new Intent(BillsPaymentsActivity.this, PaymentsActivity.class));
                    BillsPaymentsActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } else {
            findViewById(R.id.btnUpcomingPayment).setVisibility(View.GONE);
        }

        // Payment options is not tied to any preference.
        findViewById(R.id.btnPaymentOptions).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BillsPaymentsActivity.this.startActivity(new Intent(BillsPaymentsActivity.this, PaymentOptionsActivity.class));
                BillsPaymentsActivity.this.overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up item is handled; it closes the screen and returns true, while other
        // items go to super.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still passes to super after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
