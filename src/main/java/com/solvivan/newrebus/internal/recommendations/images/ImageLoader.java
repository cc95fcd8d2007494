/*
 * One shared instance decodes icons on a single background thread, so loads run one at a time in
 * call order. Each result is then posted to the main looper. There the bitmap is set on the view;
 * if the icon is missing or cannot be decoded, the view is passed to the error callback stored
 * under the same name, if there is one.
 */
package com.solvivan.newrebus.internal.recommendations.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the recommended games' icons shipped in assets/icons off the calling thread; a failed load
 * calls the error callback registered for that icon name by the time it fails.
 */
public class ImageLoader {

	public interface ErrorCallback {
		void onError(ImageView imageView);
	}

	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Map<String, ErrorCallback> errorCallbacks = new ConcurrentHashMap<String, ErrorCallback>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void setErrorCallback(String name, ErrorCallback callback) {
		errorCallbacks.put(name, callback);
	}

	public void displayImage(final String name, final ImageView view) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				// The path is icons/<name>.png. decodeStream returns null for data it cannot
				// decode, which takes the same error path as a missing file.
				try (InputStream in = view.getContext().getAssets().open("icons/" + name + ".png")) {
					bitmap = BitmapFactory.decodeStream(in);
				} catch (IOException e) {
					// no such icon: reported below
				}
				final Bitmap icon = bitmap;
				// Views may only be touched on the main thread, so both the bitmap and the error
				// callback are handled in this posted runnable.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						ErrorCallback callback = errorCallbacks.get(name);
						if (icon != null) {
							view.setImageBitmap(icon);
						} else if (callback != null) {
							callback.onError(view);
						}
					}
				});
			}
		});
	}
}
