package com.jalvirex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by LoadingActivity after a successful account load. The app holds no tutorial content,
 * so it goes straight on to HomeActivity.
 */
public class TutorialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(TutorialActivity.this, HomeActivity.class));
        overridePendingTransition(0, 0);
        finish();
    }
}
