/*
 * Checks that BarcodeActivity prints the stored account identifier and draws it as a Code 39
 * barcode that ZXing can read back. When the identifier is "N/A", the screen is expected to show a
 * message dialog whose Okay button closes it.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code39Reader;
import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class BarcodeActivityTest extends AppTest {

    @Test
    public void accountNumberAsCode39AndAMessageWithoutOne() throws Exception {
        prefs().edit().putString("accountIdentifier", "40012345").commit();
        BarcodeActivity barcode = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        assertEquals("40012345", ((TextView) barcode.findViewById(R.id.barcdetext)).getText().toString());
        // A valid number must open no dialog; this is checked before the second screen is built,
        // while the latest dialog can only come from the first.
        assertNull(ShadowDialog.getLatestDialog());
        Bitmap image = ((BitmapDrawable) ((ImageView) barcode.findViewById(R.id.barcdeimage)).getDrawable()).getBitmap();
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // getPixels fills one ARGB int per pixel, row by row, with the image width as the stride,
        // which is the layout RGBLuminanceSource expects.
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // HybridBinarizer turns luminance into black and white, and Code39Reader throws if it
        // finds no barcode, so an unreadable image fails the test rather than giving a wrong text.
        assertEquals("40012345", new Code39Reader().decode(read).getText());

        // No account number yet: the message, and Okay closes the screen.
        prefs().edit().putString("accountIdentifier", "N/A").commit();
        barcode = Robolectric.buildActivity(BarcodeActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("We need unable to generate your barcode. Please try again later.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts the dismissal; idling the main looper lets the screen handle it
        // before isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(barcode.isFinishing());
    }
}
