/*
 * Exercises the web-form screen hosted by LandingActivity and its subclasses Eservices and
 * Eservicestab. It checks the WebView's start page, JavaScript setting and toolbar title, how
 * links are handled, the bridge between the page's file requests and the system picker, and the
 * options menu. Each test builds its activity fresh through Robolectric and inspects the WebView
 * through its shadow, which records the last loaded URL and the installed clients.
 */
package app.dashboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;
import com.jalvirex.app.activity.Eservices;
import com.jalvirex.app.activity.Eservicestab;
import com.jalvirex.app.activity.LoginActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.SettingsActivity;
import com.jalvirex.app.activity.nologin.LandingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class EServicesFragmentTest extends AppTest {

    /**
     * The start page every host must load, compared exactly.
     */
    private static final String FORM = "https://my.forms.app/form/YOUR_FORM_ID";

    @Test
    public void formLoadsWithJavaScriptAndKeepsLinksInside() {
        // The host's simple name is the assertion message, so a failure says which class broke.
        for (Class<? extends LandingActivity> host : List.of(LandingActivity.class, Eservices.class, Eservicestab.class)) {
            LandingActivity landing = Robolectric.buildActivity(host).setup().get();
            WebView web = landing.findViewById(R.id.mywebviewsss);
            assertEquals(host.getSimpleName(), FORM, shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());
            assertEquals("eServices", ((TextView) landing.findViewById(R.id.toolbar_title)).getText().toString());
            String link = "https://my.forms.app/form/YOUR_FORM_ID/page2";
            // A true return means the client handled the link itself. The next assertion shows
            // that it did so by loading the link in the same WebView.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
            assertEquals(link, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void fileRequestGoesToThePickerAndTheChoiceBackToThePage() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        WebView web = landing.findViewById(R.id.mywebviewsss);
        List<Uri[]> received = new ArrayList<>();
        // received records every value the page callback gets, so both the chosen files and a
        // later null can be counted.
        ValueCallback<Uri[]> page = received::add;
        Uri file = Uri.parse("content://com.android.providers.downloads.documents/document/42");

        // Returning true claims the request, which under WebChromeClient's contract obliges the
        // activity to call the callback once.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null));
        ShadowActivity.IntentForResult picker = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, picker.intent.getAction());
        // The chooser wraps the real request in EXTRA_INTENT, and that inner intent asks for
        // openable content of any type.
        Intent content = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        assertTrue(content.hasCategory(Intent.CATEGORY_OPENABLE));
        // The result carries the single chosen Uri as its data, and the page receives it as a
        // one-element array.
        shadowOf(landing).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(1, received.size());
        assertArrayEquals(new Uri[] {file}, received.get(0));

        // Backing out of the picker tells the page that nothing was chosen.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, null);
        picker = shadowOf(landing).getNextStartedActivityForResult();
        // A cancelled result with no data intent must still reach the callback, as null, so the
        // page is not left waiting.
        shadowOf(landing).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }

    @Test
    public void menuOpensSettingsMessagesAndLogin() {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Each menu click's intent is checked before the next click, because started reads intents
        // in order.
        shadowOf(landing).clickMenuItem(R.id.setting);
        started(SettingsActivity.class);
        shadowOf(landing).clickMenuItem(R.id.notification);
        started(MessageActivity.class);
        shadowOf(landing).clickMenuItem(R.id.account);
        // Here the account item leads to LoginActivity, whereas in the signed-in home screen it
        // leads to AccountActivity.
        started(LoginActivity.class);
    }
}
