/*
 * Checks the update-details menu screen. On one screen, each of its four entry buttons is clicked
 * in turn and must start its matching screen. Each entry must also be gone when its preference
 * flag is stored false, while the other three stay visible. FLAGS, ENTRIES and SCREENS are paired
 * only by position, so index i names the same entry in all three arrays.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdateDetailsActivityTest extends AppTest {

    /**
     * Kept in the same order as ENTRIES and SCREENS. Reordering one array without the others would
     * pair a flag with the wrong button.
     */
    private static final String[] FLAGS = {"changestatementdelivery", "changecontactdetails", "changeaccountalias", "authorisedpeople"};
    private static final int[] ENTRIES = {R.id.btnChangeStatementDelivery, R.id.btnChangeContactDetails,
            R.id.btnChangeAccountAlias, R.id.btnAuthorisedPeople};
    private static final Class<?>[] SCREENS = {ChangeStatementDeliveryActivity.class, ChangeContactDetailsActivity.class,
            ChangeAccountAliasActivity.class, AuthorisedPeopleActivity.class};

    @Test
    public void eachEntryOpensItsScreenAndIsHiddenWhenItsFlagIsFalse() {
        UpdateDetailsActivity screen = Robolectric.buildActivity(UpdateDetailsActivity.class).setup().get();
        for (int i = 0; i < ENTRIES.length; i++) {
            screen.findViewById(ENTRIES[i]).performClick();
            started(SCREENS[i].asSubclass(android.app.Activity.class));
        }
        for (int hidden = 0; hidden < FLAGS.length; hidden++) {
            // Clearing first leaves exactly one flag false per pass. For example, when hidden is 2
            // only btnChangeAccountAlias may be GONE and the other three must be VISIBLE.
            prefs().edit().clear().putBoolean(FLAGS[hidden], false).commit();
            screen = Robolectric.buildActivity(UpdateDetailsActivity.class).setup().get();
            for (int i = 0; i < ENTRIES.length; i++) {
                // The message, such as "changeaccountalias 0", names the flag and button index of
                // a failing pair.
                assertEquals(FLAGS[hidden] + " " + i, i == hidden ? View.GONE : View.VISIBLE,
                        screen.findViewById(ENTRIES[i]).getVisibility());
            }
        }
    }
}
