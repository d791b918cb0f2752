// Replacement for Firebase Storage's OnProgressListener, written from the app's callers.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
