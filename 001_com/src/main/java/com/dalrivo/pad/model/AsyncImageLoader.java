/*
 * Fetches images by URL on a background pool and caches them as soft references keyed by URL.
 * loadDrawable answers from the cache while the drawable is still held. Otherwise it queues a
 * download and returns null, and the result later reaches the caller's ImageCallback through a
 * Handler bound to the calling thread's looper. The call must therefore come from a thread that
 * has a looper. loadImgFromUrl does the blocking fetch.
 */
package com.dalrivo.pad.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	// written by the download thread and read on the UI thread
	private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private BlockingQueue queue = new LinkedBlockingQueue();
	/**
	 * The queue is unbounded, so the pool never starts threads past its one core thread, and
	 * downloads run one at a time in order.
	 */
	private ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 50, 180L,
			TimeUnit.SECONDS, queue);

	public Drawable loadDrawable(Context context, final String imageUrl,
			final ImageCallback imageCallback) {
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			// A cleared soft reference gives null here, and the image is downloaded again.
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}

		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				imageCallback.imageLoaded((Drawable) message.obj, imageUrl);
			}
		};
		executor.execute(new Runnable() {
			public void run() {
				Drawable drawable = loadImgFromUrl(imageUrl);
				// A failed download caches a null referent, so later calls miss the cache and
				// retry.
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		});
		return null;
	}

	protected Drawable loadImgFromUrl(String imgUrl) {
		Drawable draw = null;
		try {
			if (imgUrl != null) {
				// An empty URL returns null without touching the network, and a null URL skips the
				// block and also yields null.
				if (imgUrl.equals("")) {
					return null;
				} else {
					URL url = new URL(imgUrl);
					InputStream inputStream = url.openStream();
					draw = Drawable.createFromStream(inputStream, "img.png");
					inputStream.close();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			draw = null;
		}

		return draw;
	}

	public interface ImageCallback {
		public void imageLoaded(Drawable drawable, String imageUrl);
	}
}
