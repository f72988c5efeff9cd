// A stand-in for PdfViewPager 1.1.2's PDFPagerAdapter (es.voghdev.pdfviewpager), which is not
// served here: a PagerAdapter that shows each page of a local PDF file as an ImageView, rendered
// with android.graphics.pdf.PdfRenderer, and calls the PdfErrorHandler when the file can't be
// opened (it then has no pages).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {
    // Pages are rendered at twice their size in points, as the library does by default.
    private static final float RENDER_QUALITY = 2.0f;

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    private PDFPagerAdapter(Context context, String pdfPath, PdfErrorHandler errorHandler) {
        this.context = context;
        try {
            descriptor = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
        } catch (IOException | RuntimeException e) {
            // PdfRenderer throws SecurityException for a password-protected file, and an unchecked
            // exception where the platform can't render at all (as under Robolectric).
            errorHandler.onPdfError(e);
        }
    }

    @Override
    public int getCount() {
        return renderer == null ? 0 : renderer.getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // PdfRenderer allows one open page at a time, so each page is closed once drawn.
        PdfRenderer.Page page = renderer.openPage(position);
        Bitmap bitmap = Bitmap.createBitmap((int) (page.getWidth() * RENDER_QUALITY),
                (int) (page.getHeight() * RENDER_QUALITY), Bitmap.Config.ARGB_8888);
        // The renderer leaves the paper transparent.
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();

        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Releases the renderer and the file; call it when the pager goes away.
     */
    public void close() {
        try {
            if (renderer != null) renderer.close();
            if (descriptor != null) descriptor.close();
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        private final Context context;
        private String pdfPath = "";
        private PdfErrorHandler errorHandler;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPdfPath(String pdfPath) {
            this.pdfPath = pdfPath;
            return this;
        }

        public Builder setErrorHandler(PdfErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            return this;
        }

        public PDFPagerAdapter create() {
            return new PDFPagerAdapter(context, pdfPath, errorHandler);
        }
    }
}
