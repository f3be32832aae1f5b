/*
 * Attaching opens the first front-facing camera, sets the JPEG rotation, starts a preview and
 * requests one picture with this view as the JPEG callback. onPictureTaken releases the camera and
 * hands the bytes to SavePhotoTask; detaching releases it as well. release() nulls the camera
 * after its first run, so these paths may run in any order.
 */
package com.calrenex.lockpattern.password.fingerprintapplock.intruder.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.View;

/**
 * An invisible view that takes one photo with the front camera once it is attached to a window.
 * The photo is saved by SavePhotoTask under the locked package's name. Detaching releases the
 * camera, even before the photo is taken.
 */
public class IntruderCameraView extends View implements Camera.PictureCallback {
    private final String packageName;
    private Camera camera;

    public IntruderCameraView(Context context, String packageName) {
        super(context);
        this.packageName = packageName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 is used when no front camera exists, so the photo may come from another
            // camera.
            int cameraId = 0;
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            // The lock screens are portrait, so the sensor's own orientation turns the photo
            // upright.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setRotation(info.orientation);
            camera.setParameters(parameters);
            // No preview is shown: the frames go to a texture nobody draws.
            camera.setPreviewTexture(new SurfaceTexture(0));
            // takePicture needs a started preview, and a preview needs a target, so the texture is
            // set first.
            camera.startPreview();
            // Only the JPEG callback is given; the shutter and raw callbacks are null.
            camera.takePicture(null, null, this);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while opening or configuring frees the camera right away.
            release();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        release();
        new SavePhotoTask(getContext().getApplicationContext(), packageName, data).execute2();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    private void release() {
        if (camera != null) {
            try {
                camera.stopPreview();
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
        }
    }
}
