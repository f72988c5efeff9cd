// A stand-in for PdfViewPager 1.1.2's PDFViewPager (es.voghdev.pdfviewpager), which is not served
// here: a ViewPager inflated from a layout, whose adapter (PDFPagerAdapter) shows a PDF's pages.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PDFViewPager extends ViewPager {
    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
