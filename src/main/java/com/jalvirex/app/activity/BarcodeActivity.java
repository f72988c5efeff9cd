/*
 * Shows the stored account identifier as text and as a CODE_39 barcode image. onCreate loads the
 * default preferences and the two views, then showBarcode reads the identifier, writes it to the
 * text view and, unless it is empty or N/A, asks generateBarcode for a bitmap. generateBarcode
 * encodes the text with ZXing and paints the resulting bit matrix into an ARGB bitmap. An empty or
 * N/A identifier, a WriterException and any other exception each show a dialog whose Okay button
 * closes the screen.
 */
package com.jalvirex.app.activity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.SwipeListener;
import app.util.UiUtils;

import com.jalvirex.app.R;

import com.google.zxing.common.BitMatrix;

public class BarcodeActivity extends AppCompatActivity {
    ImageView barcodeImage;
    TextView barcodeText;
    /**
     * Set in onCreate before showBarcode, which reads it.
     */
    private SharedPreferences preferences;

    /**
     * Any exception here, such as the one raised when no view has focus and getCurrentFocus
     * returns null, is ignored.
     */
    private void hideKeyboard() {
        try {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.accountbarcode));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        UiUtils.setPrimaryStatusBar(this);
        // A right swipe on the scroll view closes the screen the same way back and Up do.
        findViewById(R.id.nested_scroll_view).setOnTouchListener(new SwipeListener(this) {
            @Override
            public void onSwipeRight() {
                BarcodeActivity.this.hideKeyboard();
                BarcodeActivity.this.finish();
                BarcodeActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });
    }

    private void showBarcode() {
        AlertDialog.Builder builder;
        try {
            // N/A is the fallback when the key is absent, so a missing value and a stored N/A are
            // treated alike below.
            String accountIdentifier = this.preferences.getString("accountIdentifier", "N/A");
            // The text is set before the check, so the dialog appears over the raw value, even
            // when that value is N/A.
            this.barcodeText.setText(accountIdentifier);
            // The comparison ignores case, so n/a also counts as missing.
            if (accountIdentifier.equalsIgnoreCase("") || accountIdentifier.equalsIgnoreCase("N/A")) {
                new AlertDialog.Builder(this).setTitle("Hmmm...").setMessage("We need unable to generate your barcode. Please try again later.").setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BarcodeActivity.this.hideKeyboard();
                        BarcodeActivity.this.finish();
                        BarcodeActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                }).show();
                // Returning here skips barcode generation entirely.
                return;
            }
            try {
                Bitmap bitmap = generateBarcode(accountIdentifier);
                // A null bitmap, from input the writer rejects with IllegalArgumentException,
                // leaves the image empty and shows no dialog.
                if (bitmap != null) {
                    this.barcodeImage.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                builder = new AlertDialog.Builder(this);
                builder.setTitle("Oopss...");
                builder.setMessage("We need unable to generate your barcode. Please try again later.");
                builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BarcodeActivity.this.hideKeyboard();
                        BarcodeActivity.this.finish();
                        BarcodeActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                    }
                });
                builder.show();
            }
        } catch (Exception e2) {
            // Any other exception from the steps above gets the same dialog as a WriterException.
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Oopss...");
            builder.setMessage("We need unable to generate your barcode. Please try again later.");
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BarcodeActivity.this.hideKeyboard();
                    BarcodeActivity.this.finish();
                    BarcodeActivity.this.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                }
            });
            builder.show();
        }
    }

    /**
     * Returns null rather than throwing when the call throws IllegalArgumentException; a WriterException from
     * that call goes to the caller.
     */
    Bitmap generateBarcode(String message) throws WriterException {
        BitMatrix matrix = null;
        try {
            // Requests a 440 by 100 CODE_39 matrix with no encode hints.
            matrix = new MultiFormatWriter().encode(message, BarcodeFormat.CODE_39, 440, 100, null);
        } catch (IllegalArgumentException e) {
        }
        if (matrix != null) {
            // Sizes are read from the returned matrix rather than taken from the requested 440 and
            // 100.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // Black for set cells, white for the rest.
            for (int y = 0; y < height; y++) {
                // Pixels are stored row by row, so cell (x, y) lands at y * width + x; with width
                // 440, cell (3, 2) is index 883.
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because rows are stored back to back with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        setupToolbar();
        // Both views must be bound before showBarcode, which writes to them.
        this.barcodeImage = (ImageView) findViewById(R.id.barcdeimage);
        this.barcodeText = (TextView) findViewById(R.id.barcdetext);
        showBarcode();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with the slide-out animation, and the event is then still passed
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up item closes the screen like back and is consumed; other items go to
        // super.
        if (item.getItemId() == android.R.id.home) {
            hideKeyboard();
            finish();
            overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
