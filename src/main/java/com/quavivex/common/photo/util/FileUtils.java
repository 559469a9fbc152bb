/*
 * Writes bitmaps as JPEG files into the app's folder on external storage.
 */
package com.quavivex.common.photo.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/** Where taken photos and thumbnails are saved, ending in "/". */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/quavivex/";

	/**
	 * Saves the bitmap as SDPATH + name + ".JPEG"; null where it can't be written.
	 */
	public static File saveBitmap(Bitmap bm, String name) {
		File file = new File(SDPATH + name + ".JPEG");
		// Creates the folder on the first save; if it cannot be made, opening the stream throws
		// and null is returned.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 90 of 100; try-with-resources closes the stream before the file is returned.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
