/*
 * Runs an Android camera on a handler's looper and pushes its preview frames into
 * NativeDataSourceManager. Callers post message codes to open, release, mute, switch camera, and
 * request or release a stream. On open, handleMessage configures size, NV21 format, focus and
 * frame rate through setParameters. It then attaches the lazily created SurfaceTexture, queues a
 * callback buffer and starts preview. onPreviewFrame forwards each full-size frame to the local
 * preview and, while a source id is set, to that stream, then re-queues the buffer. A shared
 * request counter gates the lifecycle: open is skipped when it is zero or less, and release is
 * skipped when it is positive.
 */
package com.valvirex.module.call.camera;

import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.log.L;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vulture.module.call.nativemedia.NativeDataSourceManager;

/**
 * OPEN and SWITCH_CAMERA expect the camera id as an Integer in msg.obj, and REQUEST_STREAM expects
 * a String source id.
 */
class CameraHandler extends Handler implements Camera.PreviewCallback {

    private static final String TAG = "CameraHandler";
    /**
     * Sets the spacing of the periodic frame log in onPreviewFrame.
     */
    private static final int LOG_FRAME_COUNT = 150;
    /**
     * Number of callback buffers queued each time preview is started.
     */
    private static final int BUFFER_SIZE = 1;

    static final int OPEN = 0;
    static final int RELEASE = 1;
    static final int MUTE = 2;
    static final int UNMUTE = 3;
    static final int REQUEST_STREAM = 4;
    static final int RELEASE_STREAM = 5;
    static final int SWITCH_CAMERA = 6;

    /**
     * Passed to native code in quarter turns (degrees / 90, so 270 becomes 3); volatile so a write
     * from another thread is seen by the frame callback.
     */
    private volatile int mVideoRotationDegree = 0;

    /**
     * Count of outstanding open requests, shared with whoever constructed the handler; this class
     * only reads it.
     */
    private final AtomicInteger mRequestCount;
    private SurfaceTexture mSurfaceTexture;
    private Camera.Parameters mParams;
    private Camera mCamera;
    private String mSourceId;
    private int mPreviewCount;
    /**
     * Byte size of one preview frame, computed in setParameters; it sizes the callback buffers and
     * is used to reject frames of another size.
     */
    private int mBufferLength;
    /**
     * Current preview size, reset to 0 on release so the next setParameters never treats the size
     * as unchanged.
     */
    private int mWidth;
    private int mHeight;
    private boolean mMute;
    private int mCameraId;

    public CameraHandler(Looper looper, AtomicInteger requestCount) {
        super(looper);
        mRequestCount = requestCount;
    }

    /**
     * Creates the texture on first use and returns the same one afterwards, so reopening or
     * switching cameras reuses it.
     */
    public SurfaceTexture getSurfaceTexture() {
        if (null == mSurfaceTexture) {
            mSurfaceTexture = initSurfaceTexture();
        }
        return mSurfaceTexture;
    }

    private SurfaceTexture initSurfaceTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glClearColor(0.5f, 0.5f, 0.5f, 1.0f);
        return new SurfaceTexture(textures[0]);
    }

    @Override
    public void handleMessage(Message msg) {
        L.i(TAG, String.format("handleMessage %d", msg.what));
        switch (msg.what) {
            case MUTE:
                mMute = true;
                break;
            case UNMUTE:
                mMute = false;
                break;
            case OPEN:
                // A release may already have balanced every open, so a queued or retried open then
                // does nothing.
                if (mRequestCount.get() <= 0) {
                    L.i(TAG, "All open request has been cancelled");
                    break;
                }
                if (null == mCamera) {
                    int cameraId = (int) msg.obj;
                    boolean open = tryOpen(cameraId);
                    if (!open) {
                        L.e(TAG, "open Camera error, retry in 3 seconds.");
                        // Message.obtain(msg) copies the message because the looper recycles msg
                        // once handleMessage returns; the return also skips the done log for this
                        // attempt.
                        sendMessageDelayed(Message.obtain(msg), 3000);
                        return;
                    }
                    mParams = mCamera.getParameters();
                    // Each fresh open starts at 720p; setParameters falls back to a supported
                    // standard size when the camera does not list 720p.
                    setParameters(Resolution.RESOLUTION_720P.width, Resolution.RESOLUTION_720P.height);
                    mCameraId = cameraId;
                    L.i(TAG, "camera open.");
                } else {
                    L.w(TAG, "ignore open camera request since camera was open already.");
                }

                // These steps also run when the camera was already open, so a repeated OPEN queues
                // another buffer and restarts preview.
                try {
                    mCamera.setPreviewTexture(getSurfaceTexture());
                } catch (IOException e) {
                    L.e(TAG, "onCameraOpen: error when setPreviewTexture");
                }
                fillBuffer();
                mCamera.startPreview();
                L.i(TAG, "camera preview start");
                break;
            case RELEASE:
                int requestCount = mRequestCount.get();
                // Any outstanding open request keeps the camera alive.
                if (requestCount > 0) {
                    L.e(TAG, "ignore release since open request count is " + requestCount);
                    break;
                }
                if (null != mCamera) {
                    try {
                        mCamera.stopPreview();
                        mCamera.setPreviewCallbackWithBuffer(null);
                        mCamera.release();
                        // reset resolution
                        mWidth = 0;
                        mHeight = 0;
                        mMute = false;
                    } catch (Exception e) {
                        L.e(TAG, "ignore camera release error. " + e.getMessage());
                    }
                    // Cleared even when release threw, so the next OPEN calls Camera.open again
                    // instead of reusing the old object.
                    mCamera = null;
                    L.i(TAG, "camera release.");
                }
                L.i(TAG, "camera released.");
                break;
            case REQUEST_STREAM:
                mSourceId = (String) msg.obj;
                break;
            case RELEASE_STREAM:
                mSourceId = null;
                break;
            case SWITCH_CAMERA:
                L.i(TAG, "switch camera");
                // The current camera is torn down before the request count is checked, so a switch
                // with no outstanding requests leaves the camera closed.
                try {
                    mCamera.stopPreview();
                    mCamera.setPreviewCallbackWithBuffer(null);
                    mCamera.release();
                    // reset resolution
                    mWidth = 0;
                    mHeight = 0;
                    mMute = false;
                } catch (Exception e) {
                    L.e(TAG, "ignore camera release error. " + e.getMessage());
                }
                mCamera = null;

                if (mRequestCount.get() <= 0) {
                    L.i(TAG, "All open request has been cancelled");
                    break;
                }
                int cameraId = (int) msg.obj;
                boolean open = tryOpen(cameraId);
                if (!open) {
                    L.e(TAG, "open Camera error, retry in 3 seconds.");
                    sendMessageDelayed(Message.obtain(msg), 3000);
                    return;
                }
                mParams = mCamera.getParameters();
                setParameters(Resolution.RESOLUTION_720P.width, Resolution.RESOLUTION_720P.height);
                mCameraId = cameraId;
                L.i(TAG, "camera open.");

                try {
                    mCamera.setPreviewTexture(getSurfaceTexture());
                } catch (IOException e) {
                    L.e(TAG, "onCameraOpen: error when setPreviewTexture");
                }
                fillBuffer();
                mCamera.startPreview();
                L.i(TAG, "camera preview start");

                break;
        }
        L.i(TAG, String.format("handleMessage %d done", msg.what));
    }

    /**
     * Camera.open throws RuntimeException when the camera cannot be opened; this turns that into
     * false so the caller can schedule a retry.
     */
    private boolean tryOpen(int cameraId) {
        try {
            mCamera = Camera.open(cameraId);
            return true;
        } catch (RuntimeException e) {
            L.e(TAG, "Camera open error", e);
            return false;
        }
    }


    /**
     * Must run after setParameters so the buffers match the configured frame size; it also
     * restarts the frame log counter.
     */
    private void fillBuffer() {
        for (int i = 0; i < BUFFER_SIZE; i++) {
            mCamera.addCallbackBuffer(new byte[mBufferLength]);
        }
        mCamera.setPreviewCallbackWithBuffer(this);
        mPreviewCount = 0;
    }


    /**
     * Picks the requested size or a standard fallback, then sets format, focus and frame rate.
     * Returns false without changing anything when the chosen size equals the current one, which
     * leaves mBufferLength as it was.
     */
    private boolean setParameters(int width, int height) {
        List<Camera.Size> supportedPreviewSizes = mParams.getSupportedPreviewSizes();
        if (Resolution.hasMatchedSize(supportedPreviewSizes, width, height)) {
            if (width == mWidth && height == mHeight) {
                return false;
            }
            mParams.setPreviewSize(width, height);
            mWidth = width;
            mHeight = height;
        } else {
            // not a supported size, fall back to a compatible standard resolution
            Resolution resolution = Resolution.getCompatibleResolution(supportedPreviewSizes, width, height);
            if (resolution.width == mWidth && resolution.height == mHeight) {
                return false;
            }

            mParams.setPreviewSize(resolution.width, resolution.height);
            mWidth = resolution.width;
            mHeight = resolution.height;
        }

        int format = ImageFormat.NV21;
        // Try to set custom preview format
        List<Integer> supportedFormats;
        try {
            supportedFormats = mParams.getSupportedPreviewFormats();
        } catch (Exception e) {
            supportedFormats = Collections.emptyList();
            L.e(TAG, "Camera get supported preview formats error , " + e.getMessage());
        }
        if (supportedFormats.contains(ImageFormat.NV21)) {
            mParams.setPreviewFormat(ImageFormat.NV21);
        } else {
            L.e(TAG, "preview format unspported!");
        }
        // NV21 uses 12 bits per pixel, so 1280x720 gives 1280 * 720 * 12 / 8 = 1382400 bytes.
        mBufferLength = mWidth * mHeight * ImageFormat.getBitsPerPixel(format) / 8;

        List<String> supportedFocusModes = mParams.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.size() > 0) {
            for (String focusMode : supportedFocusModes) {
                // Continuous video focus is chosen only when the camera lists it; otherwise the
                // camera's default mode stays.
                if (focusMode.equals("continuous-video")) {
                    mParams.setFocusMode(focusMode);
                    break;
                }
            }
        }

        // Apply parameters
        try {
            L.i(TAG, String.format("frame format is %d, width is %d, height is %d, buf size is %d", format, mWidth, mHeight, mBufferLength));
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            L.e(TAG, "CameraHolder setParameter exception", e);
        }

        // Fps ranges are in thousandths of a frame per second. A range of [7500, 30000] becomes
        // [7500, 15000], capping capture at 15 fps, and a minimum above the cap is lowered to it.
        int[] minuDst = new int[2];
        mParams.getPreviewFpsRange(minuDst);
        int fps = Math.min(minuDst[1], 15000);
        try {
            minuDst[1] = fps;
            minuDst[0] = Math.min(minuDst[0], fps);
            mParams.setPreviewFpsRange(minuDst[0], minuDst[1]);
            mCamera.setParameters(mParams);
        } catch (Exception e) {
            L.w(TAG, "setPreviewFpsRange failed, " + Arrays.toString(minuDst));
        }
        try {
            // Divides by 1000 to get whole frames, e.g. 15000 gives 15.
            mParams.setPreviewFrameRate(fps / 1000);
        } catch (Exception e) {
            L.w(TAG, "setPreviewFrameRate failed, fps=" + fps / 1000);
        }
        return true;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (null == data) {
            return;
        }
        // Frames of a different size, such as ones queued before a size change, are logged and not
        // returned to the camera.
        if (data.length != mBufferLength) {
            L.i(TAG, String.format("onPreviewFrame: drop buffer length %d(%d)", data.length, mBufferLength));
        } else {
            // The post-increment compares the old count, so the log fires on every 152nd frame and
            // the count then starts again.
            if (mPreviewCount++ > LOG_FRAME_COUNT) {
                L.i(TAG, String.format("onPreviewFrame%d: mSourceId=%s, mWidth=%d, mHeight=%d, mBufferLength=%d", LOG_FRAME_COUNT, mSourceId, mWidth, mHeight, mBufferLength));
                mPreviewCount = 0;
            }
            // While muted, frames still go back to the camera so preview keeps running, but
            // nothing reaches native code.
            if (!mMute) {
                if (null != mSourceId) {

                    // Only frames arriving between REQUEST_STREAM and RELEASE_STREAM go to the
                    // stream; the local preview below gets every unmuted frame.
                    NativeDataSourceManager.putVideoData(mSourceId, data, mBufferLength, mWidth, mHeight, mVideoRotationDegree / 90, isFrontCamera());
                }
                // update local preview
                NativeDataSourceManager.putVideoData("LocalPreviewID", data, mBufferLength, mWidth, mHeight,
                        mVideoRotationDegree / 90, isFrontCamera());
            }
            // Returns the buffer so the camera can fill it with the next frame.
            camera.addCallbackBuffer(data);
        }
    }

    /**
     * Looked up on every frame from mCameraId, which holds the id of the last successful open.
     */
    private boolean isFrontCamera() {
        // This reads the facing of the current camera id from the camera info.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
