/*
 * Turns a video into a thumbnail bitmap, and bitmaps or streams into JPEG files under
 * FileUtils.SDPATH. Each file is named after the current time in milliseconds.
 */
package com.quavivex.common.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.quavivex.common.photo.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * A video's first frame, or null where the file can't be read as a video.
	 */
	public static Bitmap getVideoThumb2(String videoPath) {
		// The retriever is released when the block ends, whether or not a frame was found.
		try (MediaMetadataRetriever media = new MediaMetadataRetriever()) {
			media.setDataSource(videoPath);
			return media.getFrameAtTime();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Saves the bitmap as a JPEG under FileUtils.SDPATH; null where there is no bitmap or it
	 * can't be written.
	 */
	public static File bitmap2File(Bitmap bitmap) {
		// Two calls in the same millisecond get the same name, so the later file replaces the
		// earlier one.
		return bitmap == null ? null
				: FileUtils.saveBitmap(bitmap, "thumb_" + System.currentTimeMillis());
	}

	/**
	 * Copies the stream into a new JPEG file under FileUtils.SDPATH and closes it.
	 */
	public static File inputStream2File(InputStream is) throws IOException {
		File dir = new File(FileUtils.SDPATH);
		dir.mkdirs();
		File file = new File(dir, "thumb_" + System.currentTimeMillis() + ".jpg");
		// The caller's stream is bound as a resource, so it is closed even when the copy fails.
		try (InputStream in = is; OutputStream out = new FileOutputStream(file)) {
			byte[] buf = new byte[4096];
			// Ends when read returns -1 at the end of the stream; every chunk read before that is
			// written in order.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return file;
	}
}
