// Stand-in registration (FirebaseUI leaves it to the app's AppGlideModule): a manifest GlideModule that appends FirebaseImageLoader.Factory so Glide loads a StorageReference.
package com.firebase.ui.storage.images;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

public class FirebaseStorageGlideModule implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
