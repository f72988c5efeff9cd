// A stand-in for PdfViewPager 1.1.2's PDFPagerAdapter (es.voghdev.pdfviewpager), which is not
// served here: a PagerAdapter that shows each page of a local PDF file as an ImageView, rendered
// with Apache PDFBox, and calls the PdfErrorHandler when the file can't be opened (it then has no
// pages).
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PDFPagerAdapter extends PagerAdapter {
    // Pages are rendered at twice their size in points, as the library does by default.
    private static final float RENDER_QUALITY = 2.0f;

    private final Context context;
    private PDDocument document;
    private PDFRenderer renderer;

    private PDFPagerAdapter(Context context, String pdfPath, PdfErrorHandler errorHandler) {
        this.context = context;
        try {
            // A missing, damaged or password-protected file throws an IOException.
            document = PDDocument.load(new File(pdfPath));
            renderer = new PDFRenderer(document);
        } catch (IOException e) {
            errorHandler.onPdfError(e);
        }
    }

    @Override
    public int getCount() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Bitmap bitmap;
        try {
            BufferedImage image = renderer.renderImage(position, RENDER_QUALITY);
            int width = image.getWidth(), height = image.getHeight();
            bitmap = Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            throw new IllegalStateException("page " + position + " can't be rendered", e);
        }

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
     * Releases the document; call it when the pager goes away.
     */
    public void close() {
        try {
            if (document != null) document.close();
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
