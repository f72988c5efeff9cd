package com.jalvirex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.provider.FirebaseInitProvider;
import com.jalvirex.app.activity.nologin.SplashActivity;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric as Android would (README, "Start"): it starts the replacement
 * server and the manifest's content provider, launches SplashActivity, answers a permission request
 * as a user who allows it, follows each activity that one starts, prints each screen's title and
 * visible texts, and saves target/start.png of the last screen. Not a test: surefire skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        backend.BackendServer.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.jalvirex.app.firebaseinitprovider");
        Application app = RuntimeEnvironment.getApplication();
        Intent next = new Intent(app, SplashActivity.class);
        Activity screen = null;
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            next = settle(screen);
            System.out.println("== " + screen.getClass().getSimpleName() + ": " + title(screen));
            print(screen.getWindow().getDecorView());
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Runs the screen's work, answering its permission requests, until it starts another activity
    // or has been quiet for three seconds (network replies arrive on other threads).
    private static Intent settle(Activity screen) throws InterruptedException {
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.PermissionsRequest answered = null;
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                shadowOf(screen.getApplication()).grantPermissions(request.requestedPermissions);
                int[] granted = new int[request.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            }
            // The permission request shows up as a started activity too; it was answered above.
            Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) return next;
        }
        return null;
    }

    private static CharSequence title(Activity screen) {
        if (screen instanceof AppCompatActivity && ((AppCompatActivity) screen).getSupportActionBar() != null) {
            return ((AppCompatActivity) screen).getSupportActionBar().getTitle();
        }
        return screen.getTitle();
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
