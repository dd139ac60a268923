/*
 * Base for camera-preview screens. It draws the preview into a TextureView and drives the static
 * CameraHelper, releasing the camera on pause and when the texture is destroyed. The camera is
 * opened from three places: onResume, onSurfaceTextureAvailable after a camera permission check
 * with request code 1000, and every change of the view model's shutter-enabled value. Each of
 * these needs the texture to be ready, because its size and SurfaceTexture feed the preview.
 * Subclasses supply the layout and onPictureTaken, which receives the bytes from takePicture.
 */
package com.alibaba.aligenie.wear.assistant.biz.multiapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.aligenie.wear.assistant.R;
import com.alibaba.aligenie.wear.assistant.base.BaseFragment;
import com.alibaba.aligenie.wear.assistant.biz.multiapp.viewmodel.CameraViewModel;
import com.alibaba.aligenie.wear.assistant.util.CameraHelper;
import com.alibaba.aligenie.wear.assistant.util.LogUtils;

public abstract class CameraFragment<T extends CameraViewModel> extends BaseFragment<T> implements Camera.PictureCallback, TextureView.SurfaceTextureListener {

    protected TextureView cameraView;

    @Override
    public void initViews(View contentView) {
        cameraView = (TextureView) contentView.findViewById(R.id.cameraView);
        cameraView.setKeepScreenOn(true);
    }

    @Override
    public void bindListeners() {
        cameraView.setSurfaceTextureListener(this);
        // The observed value is ignored: any change, enabled or not, only retries opening the
        // camera if the texture is ready.
        viewModel.getShutterEnabled().observe(this, shutterEnabled -> openCameraIfAvailable());
    }

    @Override
    public void onResume() {
        super.onResume();
        openCameraIfAvailable();
    }

    private void openCameraIfAvailable() {
        // isAvailable is false until the TextureView has its SurfaceTexture, for example on the
        // first onResume; onSurfaceTextureAvailable opens the camera in that case.
        if (cameraView.isAvailable()) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the reopen in onResume, so the camera is held only while the fragment is
        // resumed.
        CameraHelper.releaseCamera();
    }

    private void openCamera() {
        try {
            CameraHelper.openCamera(30);
            // Preview and picture sizes are both requested for the view's current pixel size, so
            // the view must already be laid out when this runs.
            CameraHelper.setPreviewSize(cameraView.getWidth(), cameraView.getHeight());
            CameraHelper.setPictureSize(cameraView.getWidth(), cameraView.getHeight());
            CameraHelper.startPreview(cameraView.getSurfaceTexture());
        } catch (Exception e) {
            e.printStackTrace();
            showToast("相机打开失败");
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1000, from onSurfaceTextureAvailable, is handled here. Granted opens
        // the camera, and denied finishes the whole activity. Code 2000 from switchCamera is left
        // to the superclass.
        if (requestCode == 1000) {
            int result = androidx.core.content.ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            if (result == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                activity.finish();
            }
        }
    }

    public void switchCamera(int id) {
        LogUtils.debug("CameraFragment", "switchCamera: " + id);
        // When the permission check returns false, no switch happens here.
        if (checkPermission(Manifest.permission.CAMERA, 2000)) {
            try {
                CameraHelper.switchCamera(id, cameraView.getSurfaceTexture());
            } catch (Exception e) {
                e.printStackTrace();
                showToast("相机打开失败");
            }
        }
    }

    public void takePicture() {
        try {
            // Shutter and raw callbacks are null; only this fragment's onPictureTaken gets a
            // result.
            CameraHelper.takePicture(null, null, this);
        } catch (Exception e) {
            e.printStackTrace();
            showToast("拍照失败");
        }
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        LogUtils.debug("CameraFragment", "onSurfaceTextureAvailable ");
        if (checkPermission(Manifest.permission.CAMERA, 1000)) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        LogUtils.debug("CameraFragment", "onSurfaceTextureUpdated");
        // Called for every preview frame, so the display orientation is reapplied, and logged, on
        // each frame.
        CameraHelper.setDisplayOrientation(activity);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        LogUtils.debug("CameraFragment", "onSurfaceTextureDestroyed: ");
        // The camera is released before returning true, which lets TextureView release the
        // SurfaceTexture right away.
        CameraHelper.releaseCamera();
        return true;
    }
}
