/*
 * Darkens a colour by scaling HSV value by 0.8; 1.0 becomes 0.8.
 */
package com.solvivan.newrebus.util;

import android.graphics.Color;

public class ColorUtils {
	
	public static int darken(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hsv[2] *= 0.8f;
		return Color.HSVToColor(hsv);
	}
}
