/*
 * Chooses standard preview sizes from 180p to 720p against a camera's list of supported sizes.
 * hasMatchedSize looks for an exact match. getCompatibleResolution first turns the supported list
 * into a bit mask of the standard sizes present. It then returns the smallest supported standard
 * size that covers the request, falling back to getLastSupport when none does.
 */
package com.valvirex.module.call.camera;

import android.hardware.Camera;
import android.log.L;

import java.util.List;

public class Resolution {

    /**
     * One bit per standard size, so the mask from getSupportedCameraSize can be tested with a
     * single AND.
     */
    private static final int FLAG_UNKNOWN = 0;
    private static final int FLAG_180P = 1;
    private static final int FLAG_QVGA = 2;
    private static final int FLAG_360P = 4;
    private static final int FLAG_VGA = 8;
    private static final int FLAG_720P = 16;

    private static final String TAG = "Resolution";
    public static final Resolution RESOLUTION_UNKNOWN = new Resolution(0, 0);
    public static final Resolution RESOLUTION_180P = new Resolution(320, 180);
    public static final Resolution RESOLUTION_QVGA = new Resolution(320, 240);
    public static final Resolution RESOLUTION_360P = new Resolution(640, 360);
    public static final Resolution RESOLUTION_VGA = new Resolution(640, 480);
    public static final Resolution RESOLUTION_720P = new Resolution(1280, 720);

    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * True when this size is at least as wide and as tall as the given one, e.g. VGA contains
     * 480x270 but not 800x480.
     */
    public boolean contains(int width, int height) {
        return this.width >= width && this.height >= height;
    }

    /**
     * Checks sizes from smallest to largest, so the first hit is the smallest covering one: with
     * only VGA and 720p supported, a 480x270 request skips 180p, QVGA and 360p and returns VGA.
     */
    public static Resolution getCompatibleResolution(List<Camera.Size> supportSizes, int width, int height) {
        int supportedCameraSize = getSupportedCameraSize(supportSizes);
        if ((supportedCameraSize & FLAG_180P) > 0 && RESOLUTION_180P.contains(width, height)) {
            return RESOLUTION_180P;
        }

        if ((supportedCameraSize & FLAG_QVGA) > 1 && RESOLUTION_QVGA.contains(width, height)) {
            return RESOLUTION_QVGA;
        }
        if ((supportedCameraSize & FLAG_360P) > 1 && RESOLUTION_360P.contains(width, height)) {
            return RESOLUTION_360P;
        }
        if ((supportedCameraSize & FLAG_VGA) > 1 && RESOLUTION_VGA.contains(width, height)) {
            return RESOLUTION_VGA;
        }
        if ((supportedCameraSize & FLAG_720P) > 1 && RESOLUTION_720P.contains(width, height)) {
            return RESOLUTION_720P;
        }
        // Reached when the request is larger than every supported standard size, e.g. 1920x1080.
        return getLastSupport(supportedCameraSize);
    }

    /**
     * Requires an exact width and height match; an empty list gives false.
     */
    public static boolean hasMatchedSize(List<Camera.Size> supportSizes, int width, int height) {
        for (Camera.Size size : supportSizes) {
            if (size.width == width && size.height == height) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a bit mask of the supported standard sizes: 720P|VGA|360P|QVGA|180P
     */
    private static int getSupportedCameraSize(List<Camera.Size> supportSize) {
        int result = FLAG_UNKNOWN;

        // Sizes matching no standard size add no bit, so an empty or non-standard list yields 0.
        for (Camera.Size size : supportSize) {
            if (size.width == RESOLUTION_720P.width && size.height == RESOLUTION_720P.height) {
                result |= FLAG_720P;
            } else if (size.width == RESOLUTION_VGA.width && size.height == RESOLUTION_VGA.height) {
                result |= FLAG_VGA;
            } else if (size.width == RESOLUTION_360P.width && size.height == RESOLUTION_360P.height) {
                result |= FLAG_360P;
            } else if (size.width == RESOLUTION_QVGA.width && size.height == RESOLUTION_QVGA.height) {
                result |= FLAG_QVGA;
            } else if (size.width == RESOLUTION_180P.width && size.height == RESOLUTION_180P.height) {
                result |= FLAG_180P;
            }
        }

        L.i(TAG, "getSupportedCameraSize: " + result);
        return result;
    }

    /**
     * Prefers QVGA, then 360p, then VGA. Any other mask returns 720p, including 0 or a mask
     * holding only 180p or 720p.
     */
    private static Resolution getLastSupport(int supportFlag) {
        if ((supportFlag & FLAG_QVGA) > 0) {
            return RESOLUTION_QVGA;
        }
        if ((supportFlag & FLAG_360P) > 0) {
            return RESOLUTION_360P;
        }
        if ((supportFlag & FLAG_VGA) > 0) {
            return RESOLUTION_VGA;
        }
        return RESOLUTION_720P;
    }
}
