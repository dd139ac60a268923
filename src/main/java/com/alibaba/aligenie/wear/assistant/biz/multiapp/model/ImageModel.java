/*
 * Turns encoded image bytes into a saved image file inside a task handed to the inherited execute
 * method. Each method decodes the bytes, transforms the bitmap with ImageUtils and writes it to
 * the given file. The only outcome is through the TypedCallback: it receives the same File on
 * success, or an ApiError with code 500 that wraps the exception on any failure.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp.model;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.base.component.BaseComponent;
import com.alibaba.aligenie.wear.assistant.util.ImageUtils;

import java.io.File;

public class ImageModel extends BaseComponent {
    public ImageModel(Application application) {
        super(application);
    }

    public void saveRotatedImage(final byte[] byteArray, final int rotation, final File file, final TypedCallback<File> onSuccessListener) {
        execute(() -> {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                // RGB_565 stores two bytes per pixel instead of four, which halves the memory of
                // the decoded bitmap but drops alpha.
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);

                bitmap = ImageUtils.rotate(bitmap, rotation);
                ImageUtils.saveBitmap(bitmap, file);

                // The callback is invoked from inside the task, on whatever thread ran it.
                onSuccessListener.handleTyped(file);
            } catch (Exception ex) {
                onSuccessListener.handleError(new ApiError(500, ex));
            }
        });
    }

    public void cropImage(final byte[] byteArray, final int rotation, final File file, final Rect rectSrc, final Rect rectClip, final TypedCallback<File> onSuccessListener) {
        execute(() -> {
            try {
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, opt);

                // Rotation comes first so that scaling and cropping work on upright coordinates.
                // The bitmap is then resized to rectSrc's width and height, which puts rectClip in
                // that same space. For example, with a 240x320 rectSrc, a clip from (40,100) to
                // (200,180) selects a 160x80 region.
                bitmap = ImageUtils.rotate(bitmap, rotation);
                bitmap = ImageUtils.scale(bitmap, rectSrc.width(), rectSrc.height());
                bitmap = ImageUtils.crop(bitmap, rectClip);
                ImageUtils.saveBitmap(bitmap, file);

                onSuccessListener.handleTyped(file);
            } catch (Exception ex) {
                onSuccessListener.handleError(new ApiError(500, ex));
            }
        });
    }


}
