/*
 * Checks BillViewActivity with a PDF path that does not exist: it shows its error view, takes its
 * title from pdfFileName and stays open. Without extras it is expected to finish straight away.
 */
package com.jalvirex.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalvirex.app.AppTest;
import com.jalvirex.app.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BillViewActivityTest extends AppTest {

    @Test
    public void aFileItCannotOpenShowsTheErrorViewAndNoFileClosesTheScreen() {
        // The path points into the external cache directory, where no file has been written, so
        // opening must fail.
        Intent intent = new Intent(app, BillViewActivity.class)
                .putExtra("pdfURL", new File(app.getExternalCacheDir(), "missing.pdf").getPath())
                .putExtra("pdfFileName", "missing.pdf");
        BillViewActivity view = Robolectric.buildActivity(BillViewActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, view.findViewById(R.id.pdfErrorView).getVisibility());
        assertEquals("missing.pdf", view.getSupportActionBar().getTitle());
        assertFalse(view.isFinishing());

        // No pdfURL extra at all: the screen must close itself instead of showing the error view.
        assertTrue(Robolectric.buildActivity(BillViewActivity.class).setup().get().isFinishing());
    }
}
