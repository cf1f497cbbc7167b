package com.samsung.lighting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class BitmapLoader {


    /**
     * The bitmap arrives asynchronously through the callback, which is invoked only when loading
     * succeeds.
     */
    public static void loadBitmap(@android.support.annotation.ae Uri uri, @android.support.annotation.ae Context context, @android.support.annotation.ae final BitmapCallback callback) {
        com.a.a.l
                .c(context)
                .a(uri)
                .j()
                .b(new com.a.a.h.b.j<Bitmap>() {
                    @Override
                    public void a(Bitmap resource, com.a.a.h.a.c_2<? super Bitmap> t) {
                        callback.onBitmapLoaded(resource);
                    }
                });
    }

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
