// Replacement for FirebaseUI's FirebaseImageLoader, written from the app's callers: lets Glide load a StorageReference from the file the Storage replacement keeps (files/firebase-storage/<path>).
package com.firebase.ui.storage.images;

import android.app.ActivityThread;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {

    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {
        @Override
        public ModelLoader<StorageReference, InputStream> build(MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(StorageReference reference, int width, int height, Options options) {
        File file = new File(ActivityThread.currentApplication().getFilesDir(), "firebase-storage" + reference.getPath());
        // The key carries the file's time so a photo written again under the same path is not served from Glide's cache.
        return new LoadData<>(new ObjectKey(reference.getPath() + "@" + file.lastModified()), new DataFetcher<InputStream>() {
            private InputStream stream;

            @Override
            public void loadData(Priority priority, DataCallback<? super InputStream> callback) {
                try {
                    callback.onDataReady(stream = new FileInputStream(file));
                } catch (IOException e) {
                    callback.onLoadFailed(e);
                }
            }

            @Override
            public void cleanup() {
                try {
                    if (stream != null) stream.close();
                } catch (IOException ignored) {
                }
            }

            @Override
            public void cancel() {
            }

            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @Override
            public DataSource getDataSource() {
                // Reports LOCAL because the bytes come from a file; FirebaseUI's loader reports
                // REMOTE.
                return DataSource.LOCAL;
            }
        });
    }

    @Override
    public boolean handles(StorageReference reference) {
        return true;
    }
}
