/*
 * Chains four steps on a photo file: decode it scaled down, read its EXIF rotation from the same
 * path, turn the decoded bitmap upright, then write it out as JPEG. The rotation has to come from
 * the file, because the decoded bitmap carries no EXIF data.
 */
package com.yh.zhonglvzhongchou.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 照片处理: 缩小、按拍摄方向转正、压缩后写回文件
 */
public class PictureUtil {

	/** 缩小后的边长上限 */
	private static final int MAX_SIDE = 800;

	/**
	 * True only for MEDIA_MOUNTED; a read-only mount reports a different state and gives false.
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 按比例缩小读入, 长边不超过 MAX_SIDE */
	public static Bitmap getSmallBitmap_dynamic(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the long side fits, e.g. 3264x2448 tries 3264, 1632 and 816 and
		// stops at 8, giving about 408x306.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 照片拍摄时的旋转角度 (EXIF) */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped and transposed orientations land here and count as 0, as does a missing tag.
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
		// A zero angle or a null bitmap returns the input unchanged; otherwise a new bitmap is
		// built, with width and height swapped for 90 and 270, and the input is left as is.
		if (degree == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/** 以 JPEG 写入文件, quality 为压缩质量 (0-100) */
	public static void compressBmpToFile(Bitmap bmp, File file, int quality) {
		if (bmp == null) {
			return;
		}
		try {
			// Opening the stream truncates any existing file; a write error is only printed and is
			// not passed to the caller.
			FileOutputStream out = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
