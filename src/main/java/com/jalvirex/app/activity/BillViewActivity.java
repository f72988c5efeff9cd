/*
 * Displays a PDF whose location and title arrive as intent extras, paging through it with
 * PDFViewPager. onCreate reads the extras, builds a PDFPagerAdapter whose error handler reveals an
 * error view, and hands that adapter to the pager; any exception there closes the screen. The
 * toolbar title is the file name, and onDestroy closes the adapter that onCreate set.
 */
package com.jalvirex.app.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.adapter.PdfErrorHandler;

public class BillViewActivity extends AppCompatActivity {
    PDFViewPager pdfViewPager;
    PDFPagerAdapter pdfAdapter;
    View errorView;
    /**
     * These empty defaults remain if onCreate fails before it reads the extras.
     */
    String pdfUrl = "";
    String pdfFileName = "";

    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title comes from pdfFileName, so setupToolbar must run after the extras are read.
        getSupportActionBar().setTitle(pdfFileName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                BillViewActivity.this.hideKeyboard();
                BillViewActivity.this.finish();
                BillViewActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billview);

        try {
            // When the intent carries no extras, getExtras returns null; the resulting exception
            // is caught below and the screen closes.
            Bundle extras = getIntent().getExtras();
            this.pdfUrl = extras.getString("pdfURL");
            this.pdfFileName = extras.getString("pdfFileName");

            this.pdfViewPager = (PDFViewPager) findViewById(R.id.pdfViewPager);
            this.errorView = findViewById(R.id.pdfErrorView);

            // The error handler is set before create, so a load failure shows the error view
            // instead of reaching the catch below.
            this.pdfAdapter = new PDFPagerAdapter.Builder(this).setErrorHandler(new PdfErrorHandler() {
                @Override
                public void onPdfError(Throwable t) {
                    // Once shown, the error view is never hidden again.
                    BillViewActivity.this.errorView.setVisibility(View.VISIBLE);
                }
            }).setPdfPath(this.pdfUrl).create();
            this.pdfViewPager.setAdapter(this.pdfAdapter);
        } catch (Exception e) {
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }

        // Runs on both the success path and the failure path, because it sits outside the try.
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is missing when loading failed in onCreate.
        if (this.pdfViewPager != null && this.pdfViewPager.getAdapter() != null) {
            ((PDFPagerAdapter) this.pdfViewPager.getAdapter()).close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event still passes to super after finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar Up item is handled; it closes the screen with the slide-out animation
        // and returns true.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        hideKeyboard();
        finish();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        return true;
    }
}
