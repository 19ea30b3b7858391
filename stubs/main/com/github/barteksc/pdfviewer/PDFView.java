package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AndroidPdfViewer's PDFView (the library is not served here). It draws no page: it
 * opens the file, counts the document's page objects, keeps the current page and reports each page
 * change to its scroll handle (the page number, and the position: page / (pages - 1), 1 for a
 * one-page document).
 */
public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private int pageCount;
    private int currentPage;
    private ScrollHandle scrollHandle;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void jumpTo(int page) {
        if (pageCount == 0) {
            return;
        }
        currentPage = Math.max(0, Math.min(page, pageCount - 1));
        if (scrollHandle != null) {
            scrollHandle.setPageNum(currentPage + 1);
            scrollHandle.setScroll(pageCount == 1 ? 1f : currentPage / (float) (pageCount - 1));
        }
    }

    /** How a document is to be opened; load() opens it. */
    public class Configurator {
        /**
         * This is a public field here, whereas AndroidPdfViewer's Configurator takes the handle
         * through its scrollHandle(...) method.
         */
        public ScrollHandle scrollHandle;
        private final File file;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * Loads at once, on the calling thread, and an unreadable file just gives zero pages with
         * no error. AndroidPdfViewer loads in the background and reports a failed load to the
         * configurator's onError listener.
         */
        public void load() {
            int pages = 0;
            try {
                Matcher matcher = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (matcher.find()) {
                    pages++;
                }
            } catch (IOException e) {
                pages = 0;
            }
            pageCount = pages;
            currentPage = 0;
            PDFView.this.scrollHandle = scrollHandle;
            if (scrollHandle != null) {
                scrollHandle.setupLayout(PDFView.this);
            }
            jumpTo(0);
        }
    }
}
