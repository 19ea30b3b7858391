/*
 * Downloads a PDF on a background thread into the app's cache and renders every page to a bitmap
 * with PdfRenderer. Back on the main thread, it adds one image view per page to this vertical
 * layout, or a single text line naming the address if anything failed. setPdfUrl starts the work,
 * and show is the only step that touches views.
 */
package com.android.dazhihui.ui.screen.stock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Shows a PDF document from an address: it is fetched, then each page is drawn as an image. */
public class PDFView extends LinearLayout {
    /**
     * Bound to the main looper so the worker thread can hand its result to the view's thread, the
     * only one allowed to add child views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setPdfUrl(final String url) {
        removeAllViews();
        // The cache name comes from the address's hash code in hex, so the same address always
        // writes to the same file and a new download overwrites it.
        final File file = new File(getContext().getCacheDir(), "doc_" + Integer.toHexString(url.hashCode()) + ".pdf");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Bitmap> pages = new ArrayList<>();
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        PdfRenderer.Page page = renderer.openPage(i);
                        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        // Rendering draws only the page's content, so the bitmap is painted white
                        // first; otherwise unpainted areas would stay transparent.
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        page.close();
                        pages.add(bitmap);
                    }
                    renderer.close();
                } catch (Exception e) {
                    // Any failure while downloading, writing the file or rendering ends with null,
                    // which show turns into the error text instead of pages.
                    pages = null;
                }
                final List<Bitmap> shown = pages;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        show(shown, url);
                    }
                });
            }
        }).start();
    }

    private void show(List<Bitmap> pages, String url) {
        if (pages == null) {
            TextView text = new TextView(getContext());
            text.setText("文档无法打开：" + url);
            addView(text);
            return;
        }
        for (Bitmap page : pages) {
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setImageBitmap(page);
            addView(image);
        }
    }
}
