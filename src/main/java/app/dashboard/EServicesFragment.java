/*
 * Shows a web form inside the landing activity and lets the page upload files through the system
 * picker. onCreateView sets up the toolbar, enables JavaScript, keeps link navigation inside the
 * WebView and loads a fixed form page. When the page asks for a file, the chrome client stores the
 * WebView's callback and starts a chooser with request code 1. onActivityResult then answers that
 * callback with the picked URI or null and clears it. The options menu opens settings,
 * notifications or login.
 */
package app.dashboard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.util.UiUtils;

import com.jalvirex.app.R;
import com.jalvirex.app.activity.LoginActivity;
import com.jalvirex.app.activity.MessageActivity;
import com.jalvirex.app.activity.SettingsActivity;
import com.jalvirex.app.activity.nologin.LandingActivity;

public class EServicesFragment extends Fragment {
    private WebView webView;
    /**
     * Pending upload callback from the WebView. The chrome client sets it and onActivityResult
     * answers and nulls it, so it is non-null only while a chooser is open.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private ActionBar actionBar;

    /**
     * Casts the host to LandingActivity, so the toolbar is only installed in that activity. Any
     * exception, such as a different host or a missing view, is caught and ignored, and
     * setHasOptionsMenu is then skipped as well.
     */
    private void setupToolbar(View view) {
        try {
            Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

            toolbar.setNavigationIcon(R.drawable.ic_menu);
            // SRC_ATOP keeps the icon's shape but paints it in the white colour resource.
            toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

            ((LandingActivity) getActivity()).setSupportActionBar(toolbar);
            actionBar = ((LandingActivity) getActivity()).getSupportActionBar();
            actionBar.setTitle("eServices");
            actionBar.setDisplayHomeAsUpEnabled(false);

            UiUtils.setPrimaryStatusBar(getActivity());

            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            // After setTitle the toolbar holds the title, so it is copied into the custom title
            // view; the built-in title is hidden below, leaving only the custom one visible.
            mTitle.setText(toolbar.getTitle());

            actionBar.setDisplayShowTitleEnabled(false);

            setHasOptionsMenu(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_nologindashboard, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_eservices, container, false);

        setupToolbar(view);

        webView = (WebView) view.findViewById(R.id.mywebviewsss);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps links inside the
                // WebView instead of passing them to an external browser.
                view.loadUrl(url);
                return true;
            }
        });

        // Without this client, file inputs in the form would not open a picker.
        webView.setWebChromeClient(new FileChooserChromeClient());

        webView.loadUrl("https://my.forms.app/form/YOUR_FORM_ID");

        return view;
    }



    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbackParam, FileChooserParams fileChooserParams) {
            // Kept so onActivityResult can answer it. Returning true tells the WebView that a
            // result will be delivered later, so the callback has to be answered.
            filePathCallback = filePathCallbackParam;
            EServicesFragment.this.openFileChooser();
            return true;
        }
    }

    private void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Request code 1 is the value onActivityResult checks. CATEGORY_OPENABLE with a wildcard
        // type allows any file that can be opened as a stream.
        startActivityForResult(Intent.createChooser(intent, "Choose File"), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK with a URI gives a one-element array. RESULT_OK without a URI, or any other
        // result code, gives null, which the WebView treats as a cancelled choice.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri[] results = new Uri[]{data.getData()};
                    if (filePathCallback == null) return;
                    filePathCallback.onReceiveValue(results);
                } else {
                    if (filePathCallback == null) return;
                    filePathCallback.onReceiveValue(null);
                }
            } else {
                if (filePathCallback == null) return;
                filePathCallback.onReceiveValue(null);
            }
            // Cleared so a later result cannot answer a callback that was already used.
            filePathCallback = null;
        }
    }

    /**
     * Home finishes the host activity. Settings, notification and account open their screens with
     * the slide animation, and account goes to the login screen here. Any other item only shows
     * its title in a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else {
            if (item.getItemId() == R.id.setting) {
                Intent i = new Intent(getActivity(), SettingsActivity.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
            } else {
                if (item.getItemId() == R.id.notification) {
                    Intent i = new Intent(getActivity(), MessageActivity.class);
                    startActivity(i);
                    getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                } else {
                    if (item.getItemId() == R.id.account) {
                        Intent i = new Intent(getActivity(), LoginActivity.class);
                        startActivity(i);
                        getActivity().overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
                    } else {
                        Toast.makeText(getActivity(), item.getTitle(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
