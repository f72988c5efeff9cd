package com.jalvirex.app.activity;

import com.jalvirex.app.R;

/**
 * Check a bill, opened from the Contact Us tab.
 * The code holds none of its content, so it shows only its title.
 */
public class CheckBillActivity extends TitledActivity {
    public CheckBillActivity() {
        super(R.string.checkbill);
    }
}
