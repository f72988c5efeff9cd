package com.jalvirex.app.activity;

import com.jalvirex.app.R;

/**
 * Move property, opened from Move and Connect.
 * The code holds none of its content, so it shows only its title.
 */
public class MovePropertyActivity extends TitledActivity {
    public MovePropertyActivity() {
        super(R.string.moveproperty);
    }
}
