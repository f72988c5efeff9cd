package com.jalvirex.app.activity;

import com.jalvirex.app.R;

/**
 * Contact details, opened from the Contact Us tab.
 * The code holds none of its content, so it shows only its title.
 */
public class ContactActivity extends TitledActivity {
    public ContactActivity() {
        super(R.string.contactus);
    }
}
