/*
 * Settings screen with two controls. A switch mirrors the "ALERTS" preference and subscribes or
 * unsubscribes the device from the Firebase Messaging topic "alerts". A row opens
 * LocationListActivity with "firstrun" set to false and closes this screen. onCreate looks up the
 * views and the preferences before setupListeners, which reads the stored flag to set the switch.
 * The back key, the toolbar home button and a right swipe close the screen with a slide-right
 * animation.
 */
package com.jalvirex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LocationListActivity;

import app.util.SwipeListener;
import app.util.UiUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Default shared preferences, read once in setupListeners for the stored ALERTS value.
     */
    SharedPreferences preferences;
    LinearLayout placesButton;
    SwitchCompat pushSwitch;

    /**
     * When no view has focus, getCurrentFocus() returns null and the exception is swallowed, so
     * the call then does nothing.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception ignored) {
        }
    }

    private void setupListeners() {
        placesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes "firstrun" as false to the location list, then finishes so this screen
                // leaves the back stack; the slide-left animation marks moving forward.
                Intent t = new Intent();
                t.setClass(SettingsActivity.this, LocationListActivity.class);
                Bundle b = new Bundle();
                b.putBoolean("firstrun", false);
                t.putExtras(b);
                startActivity(t);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        });
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a subscribe or an unsubscribe.
        if(preferences.getBoolean("ALERTS", false))
            pushSwitch.setChecked(true);
        else
            pushSwitch.setChecked(false);
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    // ALERTS becomes true only inside the completion callback and only when
                    // task.isSuccessful() holds. Otherwise the switch stays on for this visit, but the screen
                    // reopens with it off.
                    FirebaseMessaging.getInstance().subscribeToTopic("alerts").addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if(task.isSuccessful()) {
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                                editor.putBoolean("ALERTS", true);
                                editor.apply();
                            }
                        }
                    });
                }
                else {
                    // Unsubscribing is not awaited: ALERTS is set to false at once, whatever the
                    // outcome. If the call throws, the write is skipped and the exception is
                    // ignored.
                    try {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic("alerts");
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
                        editor.putBoolean("ALERTS", false);
                        editor.apply();
                    } catch (Exception er) {

                    }

                }
            }
        });
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe on the scrolling content closes the screen the same way the back key and
        // the toolbar home button do.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // preferences must be set before setupListeners, which reads ALERTS to set the switch.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        pushSwitch = (SwitchCompat) findViewById(R.id.pushNotification);
        placesButton = (LinearLayout) findViewById(R.id.btnPlaces);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupToolbar();
        setupListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the slide-right animation and still passes the event on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow closes the screen like back; returning true marks the item as
            // handled.
            case android.R.id.home:
                hideKeyboard();
                finish();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
