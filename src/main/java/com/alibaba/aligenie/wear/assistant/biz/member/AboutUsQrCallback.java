/*
 * Receives the outcome of QR file generation for AboutUsFragment. A file is drawn into the
 * fragment's QR image view with rounded corners, and an error shows a long toast.
 */
package com.alibaba.aligenie.wear.assistant.biz.member;

import android.widget.Toast;

import com.alibaba.aligenie.wear.assistant.base.ApiError;
import com.alibaba.aligenie.wear.assistant.base.callback.TypedCallback;
import com.alibaba.aligenie.wear.assistant.util.DimenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

class AboutUsQrCallback implements TypedCallback<File> {
    final AboutUsFragment aboutUsFragment;

    AboutUsQrCallback(AboutUsFragment aboutUsFragment) {
        this.aboutUsFragment = aboutUsFragment;
    }

    @Override
    public void handleTyped(File file) {
        // Posting to the view runs the Glide call on that view's UI thread whichever thread
        // handleTyped is called on. A null file leaves the image unchanged.
        aboutUsFragment.qrImageView.post(() -> {
            if (file != null) {
                // A 10 dp corner radius is converted to pixels and then truncated by the int cast.
                RoundedCorners transformation = new RoundedCorners((int) DimenUtils.dpToPx(10.0F));
                RequestOptions options = RequestOptions.bitmapTransform(transformation);
                // Skipping both the memory and disk caches makes each load decode the file again,
                // even if a file at the same path was loaded before.
                Glide.with(aboutUsFragment.activity).load(file).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(aboutUsFragment.qrImageView);
            }
        });
    }

    @Override
    public void handle(ApiError error) {
        // Unlike the success path, the toast is not posted to the view; it is shown on whatever
        // thread calls handle.
        Toast.makeText(aboutUsFragment.getContext(), "生成二维码失败", Toast.LENGTH_LONG).show();
    }
}
