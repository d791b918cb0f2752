// Replacement for Firebase Storage's StorageReference, written from the app's callers: each path is a file under files/firebase-storage of the app.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.util.concurrent.Callable;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String joined = (path + "/" + pathString).replaceAll("/+", "/").replaceAll("^/|/$", "");
        return new StorageReference(joined);
    }

    public String getPath() {
        return "/" + path;
    }

    public UploadTask putBytes(byte[] bytes) {
        return new UploadTask(file(), bytes, null);
    }

    public UploadTask putFile(Uri uri) {
        return new UploadTask(file(), null, uri);
    }

    public Task<Void> delete() {
        return later(() -> {
            if (!existing().delete()) {
                throw new StorageException(StorageException.ERROR_UNKNOWN, "The file could not be deleted.");
            }
            return null;
        });
    }

    /**
     * Gives the local file's file: Uri, unlike Firebase Storage, which gives an https download
     * URL; a missing file fails the Task with ERROR_OBJECT_NOT_FOUND.
     */
    public Task<Uri> getDownloadUrl() {
        return later(() -> Uri.fromFile(existing()));
    }

    File file() {
        return new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage" + getPath());
    }

    private File existing() throws StorageException {
        File file = file();
        if (!file.isFile()) {
            throw new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND, "Object does not exist at location.");
        }
        return file;
    }

    /** Runs the work on the main thread after the caller returns and completes the Task with its result or exception. */
    static <T> Task<T> later(Callable<T> work) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                source.setResult(work.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
