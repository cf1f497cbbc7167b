/*
 * Loads the image at a Uri as a Bitmap through Glide and passes it to the caller's BitmapCallback.
 * Only onResourceReady is overridden, so the callback runs only when Glide delivers a bitmap.
 */
package com.samsung.lighting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapLoader {


    /**
     * Glide.with(context) ties the request to that context's lifecycle, and the anonymous target
     * receives the decoded bitmap.
     */
    public static void loadBitmap(@android.support.annotation.NonNull Uri uri, @android.support.annotation.NonNull Context context, @android.support.annotation.NonNull final BitmapCallback callback) {
        com.bumptech.glide.Glide
                .with(context)
                .load(uri)
                .asBitmap()
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> t) {
                        callback.onBitmapLoaded(resource);
                    }
                });
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
