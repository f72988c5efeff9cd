package com.jalvirex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.jalvirex.app.R;

/**
 * Shows the signed-in customer and offers Log out, which wipes the preferences the way the EXPIRED
 * paths do and opens LoginActivity.
 */
public class AccountActivity extends TitledActivity {
    public AccountActivity() {
        super(R.string.account, R.layout.activity_account);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ((TextView) findViewById(R.id.customername)).setText(prefs.getString("CUSTOMERNAME", ""));
        ((TextView) findViewById(R.id.emailaddress)).setText(prefs.getString("EMAILADDRESS", ""));
        ((TextView) findViewById(R.id.accountidentifier)).setText(prefs.getString("accountIdentifier", ""));

        findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the EXPIRED paths, these two values are read before clearing so they
                // survive the wipe. All other preferences are removed.
                boolean alerts = prefs.getBoolean("ALERTS", false);
                Boolean permissionRequest = prefs.getBoolean("PERMISSIONREQUEST", false);

                SharedPreferences.Editor editor = prefs.edit();
                editor.clear();
                editor.apply();
                editor.putBoolean("ALERTS", alerts);
                editor.putBoolean("PERMISSIONREQUEST", permissionRequest);
                editor.apply();

                // The signed-in screens below this one are dropped with the task.
                Intent intent = new Intent(AccountActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                finish();
            }
        });
    }
}
