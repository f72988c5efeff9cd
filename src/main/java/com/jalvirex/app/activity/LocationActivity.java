package com.jalvirex.app.activity;

import com.jalvirex.app.R;

/**
 * Locations, opened from the Contact Us tab.
 * The code holds none of its content, so it shows only its title.
 */
public class LocationActivity extends TitledActivity {
    public LocationActivity() {
        super(R.string.locations);
    }
}
