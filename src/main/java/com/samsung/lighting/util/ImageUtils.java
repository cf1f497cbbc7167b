package com.samsung.lighting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.samsung.lighting.SamsungApp;
import com.samsung.slp_lighting.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * This utility class contains various methods for loading image into the ImageView
 */
public class ImageUtils {

    /**
     * Taken from the class name, so renaming or moving the class changes the tag that the log
     * lines in isStreamLargerThan carry.
     */
    private static String logTag = ImageUtils.class.getCanonicalName();

    /**
     * Returns the image resource available in the app corresponding to the image index.
     *
     * @param imageIndex index of the image inside the app
     * @return image resource corresponding to the index
     */
    public static int getImageResource(int imageIndex) {

        // Every branch below assigns this, including default, so the compiler accepts the return
        // without an initial value.
        int imageResId;

        // Indices 0 to 32 are the only recognised values, and getImageIndex below must stay their
        // inverse. Any change to one table needs the same change in the other, or stored indices
        // will come back as a different picture.
        switch (imageIndex) {
            // Index 0 has no matching case in getImageIndex, so this resource maps back to that
            // method's default index rather than to 0.
            case 0:
                imageResId = R.drawable.img_light_control_picture_frame_off;
                break;

            case 1:
                imageResId = R.drawable.bathroom;
                break;

            case 2:
                imageResId = R.drawable.bedroom;
                break;

            case 3:
                imageResId = R.drawable.cubicles;
                break;

            case 4:
                imageResId = R.drawable.garage;
                break;

            case 5:
                imageResId = R.drawable.laundry;
                break;

            case 6:
                imageResId = R.drawable.living;
                break;

            case 7:
                imageResId = R.drawable.office_1;
                break;

            case 8:
                imageResId = R.drawable.office_2;
                break;

            case 9:
                imageResId = R.drawable.office_3;
                break;

            case 10:
                imageResId = R.drawable.office_4;
                break;

            case 11:
                imageResId = R.drawable.office_5;
                break;

            case 12:
                imageResId = R.drawable.office_6;
                break;

            case 13:
                imageResId = R.drawable.office_file;
                break;

            case 14:
                imageResId = R.drawable.office_room;
                break;

            case 15:
                imageResId = R.drawable.parking;
                break;

            case 16:
                imageResId = R.drawable.warehouse;
                break;

            case 17:
                imageResId = R.drawable.scene_1;
                break;

            case 18:
                imageResId = R.drawable.scene_2;
                break;

            case 19:
                imageResId = R.drawable.scene_3;
                break;

            case 20:
                imageResId = R.drawable.scene_4;
                break;

            case 21:
                imageResId = R.drawable.scene_5;
                break;

            case 22:
                imageResId = R.drawable.scene_6;
                break;

            case 23:
                imageResId = R.drawable.scene_7;
                break;

            case 24:
                imageResId = R.drawable.scene_8;
                break;

            case 25:
                imageResId = R.drawable.scene_9;
                break;


            case 26:
                imageResId = R.drawable.scene_10;
                break;


            case 27:
                imageResId = R.drawable.scene_11;
                break;


            case 28:
                imageResId = R.drawable.scene_12;
                break;

            case 29:
                imageResId = R.drawable.scene_13;
                break;

            case 30:
                imageResId = R.drawable.scene_14;
                break;

            case 31:
                imageResId = R.drawable.scene_15;
                break;

            case 32:
                imageResId = R.drawable.scene_16;
                break;

            // Any index outside 0 to 32, including negative values, falls back to office_5, the
            // same resource as index 11. This is the last branch, so it needs no break.
            default:
                imageResId = R.drawable.office_5;

        }

        return imageResId;

    }


    /**
     * Decodes the image at the given uri into a bitmap. Shows a message and returns null
     * if the image is too large or can't be read.
     *
     * @param context  context used to open the image and show messages
     * @param imageUri uri of the image
     * @return the decoded bitmap, or null
     */
    public static Bitmap decodeBitmap(Context context, Uri imageUri) {

        // Only assigned in the catch blocks, just before it is shown in a toast.
        String messageContent;

        try {
            // This can throw for a missing or unreadable uri, which lands in the IOException
            // branch below.
            InputStream in = context.getContentResolver().openInputStream(imageUri);

            // A null stream skips the size check and the decode, and the method returns null
            // without showing any message.
            if (in != null) {

                // test the size
                if (in.available() > 5242880) {

                    // Size exceeded
                    ToastUtils.showToast(context, context.getString(R.string.image_size_error));
                    return null;

                }

                BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // Decoding happens on the calling thread. A malformed image makes decodeStream
                // return null, and that null is passed straight back to the caller without a
                // message.
                return BitmapFactory.decodeStream(in, null, null);
            }

        } catch (IOException e) {
            // Catches both a failed open and a failed available() call, and the user sees a fixed
            // English message instead of a string resource.
            ThrowableExtension.printStackTrace(e);
            messageContent = "Image not found or invalid";
            ToastUtils.showToast(context, messageContent);

        } catch (OutOfMemoryError error) {
            messageContent = context.getString(R.string.image_size_error);
            ToastUtils.showToast(context, messageContent);
        }

        return null;

    }

    /**
     * Loads an image from the resources inside the application
     *
     * @param imageResource        the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be loaded
     */
    public static void loadImage(@DrawableRes int imageResource,
                                 @DrawableRes int placeholderImageId,
                                 ImageView targetImageView){

        // All the loader methods use the application context rather than the view's own, and they
        // do nothing while that context is not yet available.
        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        // This is the resource-id variant; the id is boxed so that the int-taking call does not
        // collide with another overload.
        Glide.with(context)
                .load(Integer.valueOf(imageResource))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }

    /**
     * Loads an image from the given url or path
     *
     * @param imageUrl             the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be loaded
     */
    public static void loadImage(String imageUrl,
                                 @DrawableRes int placeholderImageId,
                                 ImageView targetImageView){

        // Returns silently, so the target view keeps whatever it showed before, and no placeholder
        // is set.
        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        Glide.with(context)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }


    /**
     * Method to check if an wrapped byte stream of this object is larger than specified size.
     *
     * @param context Context object
     * @param uri The file uri
     * @param sizeInBytes The size threshold to be tested.
     * @return 'true' if the wrapped byte stream is larger than specified size; 'false' for other case.
     */
    public static boolean isStreamLargerThan(@NonNull Context context,
                                             @NonNull Uri uri,
                                             int sizeInBytes) {

        // Kept outside the try block so the finally clause can close the stream whatever path is
        // taken.
        InputStream stream = null;
        // -1 is never compared, because a null stream returns before the comparison.
        int availableSize = -1;
        try {
            stream = context.getContentResolver().openInputStream(uri);

            if (stream != null) {
                availableSize = stream.available();
            } else {
                // A provider that yields no stream counts as "not larger", so the caller gets the
                // same answer as for a small file.
                return false;
            }

            // The comparison is strict: a stream exactly sizeInBytes long returns false. As in
            // decodeBitmap, available() is an estimate and not a guaranteed total length.
            if (availableSize > sizeInBytes) {
                return true;
            }

        } catch (IOException exception) {
            // An open or read failure is logged only at debug level and then falls through to
            // return false.
            if (exception != null)
                Log.d(logTag, exception.getStackTrace().toString());
        } finally {
            // Runs on every exit, including the early return of true, so the stream is always
            // closed once it has been opened.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                if (e != null)
                    Log.d(logTag, e.getStackTrace().toString());
            }
        }

        return false;
    }



    /**
     * Returns the image index corresponding to the resId
     *
     * @param resId resource id of the image
     * @return code representing the image resource inside the app
     */
    public static int getImageIndex(int resId){

        // The inverse of getImageResource. Each case must return the index that getImageResource
        // maps to the same drawable.
        int imageIndex;

        // The case labels need the R.drawable values to be compile-time constants, which holds for
        // application-module R classes.
        switch (resId){

            case R.drawable.bathroom:
                imageIndex = 1;
                break;

            case R.drawable.bedroom:
                imageIndex = 2;
                break;

            case R.drawable.cubicles:
                imageIndex = 3;
                break;

            case R.drawable.garage:
                imageIndex = 4;
                break;

            case R.drawable.laundry:
                imageIndex = 5;
                break;

            case R.drawable.living:
                imageIndex = 6;
                break;

            case R.drawable.office_1:
                imageIndex = 7;
                break;

            case R.drawable.office_2:
                imageIndex = 8;
                break;

            case R.drawable.office_3:
                imageIndex = 9;
                break;

            case R.drawable.office_4:
                imageIndex = 10;
                break;

            case R.drawable.office_5:
                imageIndex = 11;
                break;

            case R.drawable.office_6:
                imageIndex = 12;
                break;

            case R.drawable.office_file:
                imageIndex = 13;
                break;

            case R.drawable.office_room:
                imageIndex = 14;
                break;

            case R.drawable.parking:
                imageIndex = 15;
                break;

            case R.drawable.warehouse:
                imageIndex = 16;
                break;


            case R.drawable.scene_1:
                imageIndex = 17;
                break;

            case R.drawable.scene_2:
                imageIndex = 18;
                break;

            case R.drawable.scene_3:
                imageIndex = 19;
                break;

            case R.drawable.scene_4:
                imageIndex = 20;
                break;

            case R.drawable.scene_5:
                imageIndex = 21;
                break;

            case R.drawable.scene_6:
                imageIndex = 22;
                break;

            case R.drawable.scene_7:
                imageIndex = 23;
                break;

            case R.drawable.scene_8:
                imageIndex = 24;
                break;

            case R.drawable.scene_9:
                imageIndex = 25;
                break;


            case R.drawable.scene_10:
                imageIndex = 26;
                break;


            case R.drawable.scene_11:
                imageIndex = 27;
                break;

            case R.drawable.scene_12:
                imageIndex = 28;
                break;


            case R.drawable.scene_13:
                imageIndex = 29;
                break;

            case R.drawable.scene_14:
                imageIndex = 30;
                break;


            case R.drawable.scene_15:
                imageIndex = 31;
                break;


            case R.drawable.scene_16:
                imageIndex = 32;
                break;

            // Unknown ids, and the picture_frame_off drawable, return 10 (office_4).
            // getImageResource's default is office_5, which is index 11, so the two defaults do
            // not match each other.
            default:
                imageIndex = 10;
                break;
        }

        return imageIndex;
    }



    /**
     * Loads a thumbnail
     *
     * @param imageResource        the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be loaded
     */
    public static void loadThumbnail( @DrawableRes int imageResource,
                                      @DrawableRes int placeholderImageId,
                                      ImageView targetImageView){

        // Same chain as loadImage(int, ...), with one extra .centerCrop() call added before the placeholder
        // step.
        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        Glide.with(context)
                .load(Integer.valueOf(imageResource))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }

    /**
     * Loads a thumbnail
     *
     * @param imageUrl             the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be loaded
     */
    public static void loadThumbnail(String imageUrl,
                                     @DrawableRes int placeholderImageId,
                                     ImageView targetImageView){

        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }

    /**
     * Displays a static image.
     *
     * @param imageResource        the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be displayed
     */
    public static void loadStaticImage( @DrawableRes int imageResource,
                                        @DrawableRes int placeholderImageId,
                                        ImageView targetImageView){

        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        // Same chain as loadImage(int, ...), with one extra .dontTransform() call; the URL overload below
        // mirrors it.
        Glide.with(context)
                .load(Integer.valueOf(imageResource))
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }

    /**
     * Displays a static image.
     *
     * @param imageUrl             the image to be loaded
     * @param placeholderImageId   a resource that refers to a static placeholder image
     * @param targetImageView      target view where the image to be displayed
     */
    public static void loadStaticImage(String imageUrl,
                                       @DrawableRes int placeholderImageId,
                                       ImageView targetImageView){

        Context context = SamsungApp.getContext();

        if (context == null){
            return;
        }

        Glide.with(context)
                .load(imageUrl)
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(placeholderImageId)
                .dontAnimate()
                .into(targetImageView);
    }

}
