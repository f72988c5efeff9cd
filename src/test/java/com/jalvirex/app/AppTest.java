package com.jalvirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvirex.app.activity.LoadingActivity;
import com.jalvirex.app.activity.LoginActivity;
import com.jalvirex.app.activity.TutorialActivity;
import com.jalvirex.app.services.CloudMessagingService;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.util.WafDatabase;
import backend.BackendServer;

/**
 * Base of the app's tests: the replacement server started and reseeded, and what Android does at
 * an app's start that Robolectric leaves out (the manifest's content provider).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void startHost() {
        BackendServer.start();
        BackendServer.reset();
        app = RuntimeEnvironment.getApplication();
        // The list animations' frame messages die with the looper's reset between tests, and their
        // handler waits for them while any animation is left over, so none would ever run again.
        ValueAnimator.clearAllAnimations();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvirex.app.firebaseinitprovider");
    }

    @After
    public void stopHost() {
        for (FirebaseApp firebase : FirebaseApp.getApps(app)) firebase.delete();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Runs the main looper until the condition holds; replies come on other threads. */
    protected static void await(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The intent of the next activity started, which must be of the given class. */
    protected Intent started(Class<? extends Activity> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Signs in as a user does (LoginActivity, then LoadingActivity against the server) and waits for
     * the account to be loaded; the TutorialActivity that follows is not started.
     */
    protected void signInAndLoad(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.emailaddress)).setText(email);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        follow(LoadingActivity.class);
        awaitStarted(TutorialActivity.class);
    }

    /** Waits for a shown AlertDialog that is no ProgressDialog and returns its message. */
    protected static String awaitAlert() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** One column of a table of the app's database, in ID order, read through WafDatabase. */
    protected List<String> stored(String table, String column) {
        List<String> values = new ArrayList<>();
        WafDatabase db = new WafDatabase(app).open();
        try (Cursor c = db.query(table, new String[] {column}, "ID")) {
            while (c.moveToNext()) values.add(c.getString(0));
        } finally {
            db.close();
        }
        return values;
    }

    /**
     * Hands CloudMessagingService a data message ("key", "value", ...) as the push host would, and
     * returns the notification it posted, or null (the shade is cleared first).
     */
    protected Notification push(String... keysAndValues) {
        NotificationManager shade = app.getSystemService(NotificationManager.class);
        shade.cancelAll();
        Bundle data = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) data.putString(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(CloudMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        return shadowOf(shade).getAllNotifications().isEmpty() ? null : shadowOf(shade).getAllNotifications().get(0);
    }

    /** The list's row at the position, the list laid out on a tall screen so that its rows exist. */
    protected static View laidOutRow(ListView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    /** Taps the positive button of the latest AlertDialog and runs what it posts. */
    protected static void okay() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity started, which must be of the given class, and starts it. */
    protected <T extends Activity> T follow(Class<T> expected) {
        return Robolectric.buildActivity(expected, awaitStarted(expected)).setup().get();
    }

    private Intent awaitStarted(Class<? extends Activity> expected) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
