/*
 * Loads bitmaps from file paths on external storage, keeps each decoded result in a static map
 * keyed by path, and wraps bitmaps in drawables scaled for the screen. loadDrawable runs
 * loadBitmap and then createDrawable. The display density is read once and kept in a static field
 * for later calls.
 */
package com.garrolor.jin4.bitmaps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BitmapLoader {
	private static int densityDpi;
	
	private static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	
	public static Bitmap loadBitmap(Context context, String bitmapLocation) {
		Bitmap bitmap = null;
		
		if (BitmapLoader.bitmapCache.containsKey(bitmapLocation)) {
			bitmap = BitmapLoader.bitmapCache.get(bitmapLocation);
		}
		else {
			// When external storage is not mounted, null is returned and nothing is cached, so a
			// later call with the same path tries again.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File file;
				FileInputStream fis = null;
				
				try {
					file = new File(bitmapLocation);

					// A missing file also returns null without a cache entry.
					if (file.exists() == false) return bitmap;
					
					fis = new FileInputStream(bitmapLocation);
					bitmap = BitmapFactory.decodeStream(fis);

					bitmapCache.put(bitmapLocation, bitmap);
				}
				catch (IOException e) {
					// fall back to a blank placeholder bitmap
					bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.RGB_565);
				}
				finally {
					try {
						if (fis != null) fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return bitmap;
	}
	
	public static Drawable createDrawable(Context context, Bitmap bitmap) {
		// Zero means the density has not been read yet, so the first call reads it from the
		// default display.
		if (BitmapLoader.densityDpi == 0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(metrics);
			BitmapLoader.densityDpi = metrics.densityDpi;
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// The target density is dpi squared over DENSITY_HIGH (240). For example, 320 dpi gives
		// 320 * 1.333, which truncates to 426, and 240 dpi stays at 240.
		drawable.setTargetDensity((int) (BitmapLoader.densityDpi * (BitmapLoader.densityDpi * 1.0f / DisplayMetrics.DENSITY_HIGH)));
		
		return drawable;
	}
	
	public static Drawable loadDrawable(Context context, String bitmapLocation) {
		return BitmapLoader.createDrawable(context, BitmapLoader.loadBitmap(context, bitmapLocation));
	}
}
