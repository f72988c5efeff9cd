package com.jalvirex.app.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.jalvirex.app.R;

/**
 * Menu screen of "Update Your Details": statement delivery, contact details, account alias and
 * authorised people, each shown only when its preference allows it.
 */
public class UpdateDetailsActivity extends TitledActivity {
    public UpdateDetailsActivity() {
        super(R.string.updatedetails, R.layout.activity_updatedetails);
    }

    /**
     * A missing flag counts as true and shows the button; a hidden button gets no listener.
     */
    private void setupButton(SharedPreferences prefs, String flag, int buttonId, final Class<?> target) {
        View button = findViewById(buttonId);
        if (prefs.getBoolean(flag, true)) {
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    startActivity(new Intent(UpdateDetailsActivity.this, target));
                    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        setupButton(prefs, "changestatementdelivery", R.id.btnChangeStatementDelivery, ChangeStatementDeliveryActivity.class);
        setupButton(prefs, "changecontactdetails", R.id.btnChangeContactDetails, ChangeContactDetailsActivity.class);
        setupButton(prefs, "changeaccountalias", R.id.btnChangeAccountAlias, ChangeAccountAliasActivity.class);
        setupButton(prefs, "authorisedpeople", R.id.btnAuthorisedPeople, AuthorisedPeopleActivity.class);
    }
}
