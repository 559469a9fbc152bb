/*
 * Shares the list of picked images across screens in one static list, which the tests clear
 * between runs.
 */
package com.quavivex.common.photo.util;

import java.util.ArrayList;

public class Bimp {
	/** The pictures and video thumbnails picked so far. */
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
