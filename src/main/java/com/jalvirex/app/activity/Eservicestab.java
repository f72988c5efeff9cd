package com.jalvirex.app.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.nologin.LandingActivity;

/**
 * HomeActivity's fourth tab: the e-services form above the same four tabs, the fourth selected.
 * HomeActivity finishes when it opens this screen, so the other tabs and back open it again.
 */
public class Eservicestab extends LandingActivity {

    /**
     * LandingActivity's layout goes above the tabs.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_eservicestab);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.eservicesform), true);
    }

    /**
     * HomeActivity shows the tab given in fragment_to_display.
     */
    private void openHome(int tab) {
        Intent intent = new Intent(Eservicestab.this, HomeActivity.class);
        intent.putExtra("fragment_to_display", tab);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Icons and tints as in HomeActivity: white for the selected tab, wafmenu for the others.
     */
    private void setupTabs() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        int[] icons = {R.drawable.ic_navigationhome, R.drawable.ic_navigationaccount, R.drawable.ic_navigationcontact, R.drawable.formsmain_60};
        for (int i = 0; i < icons.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab().setIcon(icons[i]);
            tab.getIcon().setColorFilter(getResources().getColor(i == 3 ? R.color.white : R.color.wafmenu), PorterDuff.Mode.SRC_IN);
            tabLayout.addTab(tab, i == 3);
        }
        // Added after the fourth tab is selected, so only the user's choice reaches it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openHome(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTabs();
    }

    @Override
    public void onBackPressed() {
        openHome(1);
    }
}
