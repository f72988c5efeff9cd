package com.jalvirex.app.activity;

import com.jalvirex.app.R;

/**
 * New connection, opened from Move and Connect.
 * The code holds none of its content, so it shows only its title.
 */
public class NewConnectionActivity extends TitledActivity {
    public NewConnectionActivity() {
        super(R.string.newconnection);
    }
}
