package com.jalvirex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LandingActivity;

/**
 * The e-services form on its own, opened from the Contact Us tab. Up and back close it.
 */
public class Eservices extends LandingActivity {

    private void close() {
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // EServicesFragment has made its toolbar the action bar in onStart, with Up turned off.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        close();
        return true;
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
