// Stand-in for AndroidPdfViewer's PDFView, written from the app's callers: a plain View that keeps the file it is given and draws nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {
    private File file;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * Stores the file; AndroidPdfViewer renders it.
         */
        public void load() {
            PDFView.this.file = file;
        }
    }
}
