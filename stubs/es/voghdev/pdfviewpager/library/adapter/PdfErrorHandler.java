// A stand-in for PdfViewPager 1.1.2's PdfErrorHandler (es.voghdev.pdfviewpager), which is not
// served here: told by PDFPagerAdapter when the PDF file can't be opened.
package es.voghdev.pdfviewpager.library.adapter;

public interface PdfErrorHandler {
    void onPdfError(Throwable t);
}
