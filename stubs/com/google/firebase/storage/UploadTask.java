// Replacement for Firebase Storage's UploadTask, written from the app's callers: writes the bytes (or the Uri's content) to the reference's file on the main thread, then reports progress and success or failure.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike Firebase Storage, which uploads over the network in the background, writes the data to a
 * local file on the main thread, reporting progress once before success.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    private long totalByteCount = -1;
    private long bytesTransferred;

    UploadTask(File target, byte[] bytes, Uri uri) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                byte[] data = bytes;
                if (data == null) {
                    try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
                        data = in.readAllBytes();
                    }
                }
                totalByteCount = data.length;
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    out.write(data);
                }
                bytesTransferred = data.length;
                TaskSnapshot snapshot = new TaskSnapshot();
                progress(snapshot);
                source.setResult(snapshot);
            } catch (Exception e) {
                source.setException(e);
            }
        });
    }

    public class TaskSnapshot {
        private final long bytes = bytesTransferred;

        public long getBytesTransferred() {
            return bytes;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
