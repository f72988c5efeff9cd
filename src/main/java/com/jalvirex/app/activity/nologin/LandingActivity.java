package com.jalvirex.app.activity.nologin;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvirex.app.R;

import app.dashboard.EServicesFragment;

/**
 * The no-login screen. It holds EServicesFragment, which sets up its own toolbar and options menu
 * through its cast to LandingActivity.
 */
public class LandingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        // After a re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new EServicesFragment()).commit();
        }
    }
}
