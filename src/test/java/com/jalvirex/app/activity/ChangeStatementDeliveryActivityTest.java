/*
 * Tests the statement delivery screen: the channels loaded as radio buttons with the current one
 * checked, saving another channel and seeing it on HomeActivity after a refresh, asking for a
 * choice when none is checked, logging out when a save finds the session ended, and reporting a
 * load or save that is cut short. It also covers a screen recreated while its first load is still
 * waiting. channels() waits for the radio group to fill and lists the buttons in order, with a
 * star on the checked one.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChangeStatementDeliveryActivityTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the channels to load and returns them as "description" or "description*" when checked. */
    private static String channels(ChangeStatementDeliveryActivity screen) {
        RadioGroup group = screen.findViewById(R.id.deliverymethods);
        // The radio buttons are added only once the channel reply arrives, so an empty group means
        // loading has not finished.
        await(() -> group.getChildCount() > 0);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton button = (RadioButton) group.getChildAt(i);
            out.append(i > 0 ? ", " : "").append(button.getText()).append(button.isChecked() ? "*" : "");
        }
        return out.toString();
    }

    @Test
    public void savingAnotherChannelShowsItAndReachesTheBillRowOnRefresh() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Before the change, HomeActivity's bill row uses the e-mail label for this account.
        assertEquals("BILL EMAILED TO", text(home, R.id.billemailnamelabel));
        home.findViewById(R.id.btnupdatedetails).performClick();
        // The screen is reached through HomeActivity and UpdateDetailsActivity, as a user would
        // reach it, rather than built directly.
        follow(UpdateDetailsActivity.class).findViewById(R.id.btnChangeStatementDelivery).performClick();
        ChangeStatementDeliveryActivity screen = follow(ChangeStatementDeliveryActivity.class);

        assertEquals("Email*, Post, Email and post", channels(screen));
        assertEquals("Email", text(screen, R.id.currentbilling));
        ((RadioGroup) screen.findViewById(R.id.deliverymethods)).getChildAt(1).performClick();
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Thank you - your changes have been saved.", awaitAlert());
        // The current channel text changes as soon as the save succeeds, without reloading the
        // screen.
        assertEquals("Post", text(screen, R.id.currentbilling));

        // The refresh is asked for directly; the label changing to the posted form shows that
        // HomeActivity read the new channel, and the postal address then takes the e-mail's place.
        home.refreshAccountDetails();
        await(() -> text(home, R.id.billemailnamelabel).equals("BILL POSTED TO"));
        assertEquals("P O Box 1432, Suva", text(home, R.id.billemailname));
        assertEquals("Email, Post*, Email and post",
                channels(Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup().get()));
    }

    @Test
    public void nothingSelectedIsAskedForAndAnExpiredSaveLogsOut() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        ChangeStatementDeliveryActivity screen = Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup().get();
        // channels is called only to wait for loading; the list it returns is not needed here.
        channels(screen);
        // as when the account's channel is none of those listed
        ((RadioGroup) screen.findViewById(R.id.deliverymethods)).clearCheck();
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Please select a Delivery mehtod.", awaitAlert());

        screen = Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup().get();
        channels(screen);
        // The reset comes after this screen's load has finished, so only the save below meets the
        // ended session.
        BackendServer.reset();
        ((RadioGroup) screen.findViewById(R.id.deliverymethods)).getChildAt(2).performClick();
        screen.findViewById(R.id.btnSaveChanges).performClick();
        follow(LoginActivity.class);
        assertEquals("", prefs().getString("token", ""));
        // Besides opening LoginActivity and clearing the token, the delivery screen itself must
        // finish.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aLoadOrASaveCutShortIsReported() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // Only the channel load is cut short, so building the screen is enough to raise the error.
        BackendServer.cut("accountdelivery");
        Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());

        // Now the save reply is cut short; channels waits here until this screen's load has
        // succeeded, so the error that follows comes from the save.
        BackendServer.cut("changeaccountdelivery");
        ChangeStatementDeliveryActivity screen = Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup().get();
        channels(screen);
        ((RadioGroup) screen.findViewById(R.id.deliverymethods)).getChildAt(1).performClick();
        screen.findViewById(R.id.btnSaveChanges).performClick();
        assertEquals("Something went wrong. Please try again later.", awaitAlert());
    }

    @Test
    public void aScreenRotatedWhileLoadingShowsOnlyTheNewLoad() {
        signInAndLoad("sera.naivalu@example.com", "Sera#2025");
        // The signed-in account is kept so that it can be restored before the recreated screen
        // loads.
        String account = prefs().getString("ACTIVEACCESSIBLEACCOUNTS", "");
        ActivityController<ChangeStatementDeliveryActivity> screen;
        // The old screen's load fails, and the server (held) answers no load before the rotation.
        synchronized (BackendServer.class) {
            prefs().edit().putString("ACTIVEACCESSIBLEACCOUNTS", "40054321").commit();
            screen = Robolectric.buildActivity(ChangeStatementDeliveryActivity.class).setup();
            // The good account is restored before recreate, so the new screen's load succeeds
            // while the old screen's load, made with the failing account, is still waiting.
            prefs().edit().putString("ACTIVEACCESSIBLEACCOUNTS", account).commit();
            screen.recreate();
        }
        assertEquals("Email*, Post, Email and post", channels(screen.get()));
        // An alert dialog exists at this point, and it must not be showing: the old screen's
        // failed load must not show its error after the rotation.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
