package com.zalrenex.launcher.launcher;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.zalrenex.launcher.system.ErrorReporter;

/**
 * SurfaceView showing the camera preview, optionally with the torch on. It opens its Camera when
 * the surface is created and releases it when the surface is destroyed.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    public boolean flashEnabled;
    private int displayRotation;

    public CameraPreview(Context context, boolean flash) {
        super(context);
        flashEnabled = flash;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setZOrderOnTop(false);
        // The preview rotation is fixed at construction: 90 degrees on tablets, 0 otherwise.
        if (LauncherActivity.isTablet)
            displayRotation = 90;
        else
            displayRotation = 0;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, acquire the camera and tell it where
        // to draw.
        if (camera != null)
            camera.release();
        // openCamera may return null. In that case no preview is attached and the torch is not
        // set.
        camera = LauncherUtils.openCamera();
        if (camera != null) {
            if (flashEnabled)
                setFlash(true);
            try {
                camera.setPreviewDisplay(holder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (this.holder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            // The preview must be stopped before the display or orientation changes. A failure
            // when none is running is ignored.
            camera.stopPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // make any resize, rotate or reformatting changes here
        try {
            camera.setPreviewDisplay(this.holder);
            camera.setDisplayOrientation(displayRotation);
            camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null)
            camera.release();
        camera = null;
    }

    public void releaseCamera(boolean finish) {
        try {
            if (finish && camera != null) {
                camera.release();
                camera = null;
                setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns the torch on or off. If reading the parameters throws, the camera is reopened once and
     * the read is retried. The flag is stored even when no camera is reachable, and surfaceCreated
     * applies it on the next open.
     */
    public void setFlash(boolean toFlash) {
        Parameters params = null;
        flashEnabled = toFlash;
        if (camera == null)
            return;
        try {
            params = camera.getParameters();
            if (params == null)
                return;
        } catch (RuntimeException e) {
            // camera unusable, reopen it and retry
            if (camera != null)
                camera.release();
            camera = LauncherUtils.openCamera();
            if (camera != null)
                params = camera.getParameters();

            if (params == null)
                return;
        } finally {

            // Applies the mode whenever params were obtained, whether on the first try or after
            // the reopen.
            if (params != null) {
                if (flashEnabled)
                    params.setFlashMode(Parameters.FLASH_MODE_TORCH);
                else
                    params.setFlashMode(Parameters.FLASH_MODE_OFF);
                try {
                    camera.setParameters(params);
                } catch (RuntimeException re) {
                    ErrorReporter.report(re);
                }
            }
        }

    }
}
