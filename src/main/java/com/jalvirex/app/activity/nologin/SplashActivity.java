package com.jalvirex.app.activity.nologin;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalvirex.app.activity.HomeActivity;
import com.jalvirex.app.activity.LoadingActivity;

/**
 * Launcher. It routes as MessageActivity does: a logged-in user with a non-empty USERID goes to
 * HomeActivity when LOADED, else to LoadingActivity; anyone else goes to LandingActivity once
 * PERMISSIONREQUEST is set. On the first run it asks once for the location permission, sets
 * PERMISSIONREQUEST whatever the answer, and opens LocationListActivity with "firstrun". It
 * finishes after routing.
 */
public class SplashActivity extends AppCompatActivity {

    private static final int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String UserID = sharedPreferences.getString("USERID", "");
        Boolean LOGIN = sharedPreferences.getBoolean("LOGIN", false);
        Boolean LOADED = sharedPreferences.getBoolean("LOADED", false);
        Boolean PERMISSION = sharedPreferences.getBoolean("PERMISSIONREQUEST", false);

        if (LOGIN && !UserID.equalsIgnoreCase("")) {
            if (LOADED) {
                openAndFinish(new Intent(SplashActivity.this, HomeActivity.class));
            } else {
                openAndFinish(new Intent(SplashActivity.this, LoadingActivity.class));
            }
        } else {
            if (PERMISSION) {
                openAndFinish(new Intent(SplashActivity.this, LandingActivity.class));
            } else {
                // First run. The app reads the device location and keeps saved places, so the
                // location permission is asked for here, once.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    openFirstRun();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, permissionRequestCode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            // The answer does not matter: the question is never asked again.
            openFirstRun();
        }
    }

    private void openFirstRun() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("PERMISSIONREQUEST", true);
        editor.apply();

        Intent intent = new Intent(SplashActivity.this, LocationListActivity.class);
        intent.putExtra("firstrun", true);
        openAndFinish(intent);
    }

    private void openAndFinish(Intent intent) {
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }
}
