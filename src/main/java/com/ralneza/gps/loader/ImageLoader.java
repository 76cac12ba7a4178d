/*
 * Displays remote images in ImageViews, trying a shared in-memory LRU cache first, then files in
 * the app cache directory, then an HTTP download. Downloads run on a three-thread pool, and
 * results are posted to the main thread. A weak map from each view to its latest requested URL
 * lets both the worker and the main-thread callback drop results for views that have since been
 * bound to another address. This matters for recycled list rows and pager pages.
 */
package com.ralneza.gps.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.ralneza.gps.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang3.StringUtils;

/**
 * 网络图片加载<br>
 * 图片在后台线程下载，先查内存缓存，再查文件缓存(应用缓存目录下的 images 目录)，最后从网络下载。
 * 加载期间和地址为空时显示默认图片。内存缓存、文件缓存和下载线程由所有实例共用，
 * 所以任一实例的 removeCache 对所有实例有效。
 */
public class ImageLoader {

	private static final int CONN_TIME_OUT = 5000;
	private static final int READ_TIME_OUT = 30000;

	/**
	 * 加载中或地址为空时显示的图片
	 */
	private static final int DEFAULT_IMG = R.drawable.pic_loading;

	/**
	 * 内存缓存，按图片字节数计算，最多占可用内存的1/8
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	/**
	 * At most three downloads run at once, and further tasks wait in the pool's queue.
	 */
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * 每个ImageView最后一次要显示的地址，下载完成时地址已变的不再设置
	 */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/**
	 * 显示图片：内存中已有时立即显示，否则先显示默认图片，再在后台加载
	 */
	public void DisplayImage(String url, ImageView imageView) {
		// Recorded before the early return so that a blank URL also cancels pending loads for this
		// view. Null is stored as "", which never equals a queued non-blank URL.
		imageViews.put(imageView, url == null ? "" : url);
		if (StringUtils.isBlank(url)) {
			imageView.setImageResource(DEFAULT_IMG);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(DEFAULT_IMG);
			executor.submit(new PhotoLoader(url, imageView));
		}
	}

	/**
	 * 清除该地址的内存缓存和文件缓存，下次显示时重新下载
	 */
	public void removeCache(String url) {
		if (url == null) {
			return;
		}
		memoryCache.remove(url);
		getCacheFile(url).delete();
	}

	private File getCacheFile(String url) {
		// The file is named by the URL's hashCode as decimal text, so removeCache and getBitmap
		// reach the same file for the same URL.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	/**
	 * 先从文件缓存读取，没有时下载到文件缓存再读取；失败返回null
	 */
	private Bitmap getBitmap(String url) {
		File file = getCacheFile(url);
		if (file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A cached file that fails to decode falls through to a fresh download, which replaces
			// it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		HttpURLConnection con = null;
		File tmp = null;
		try {
			// Downloads into a temp file and renames it into place, so a partly written download
			// is never read as a cached image.
			tmp = File.createTempFile("img" + file.getName(), ".tmp", cacheDir);
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(CONN_TIME_OUT);
			con.setReadTimeout(READ_TIME_OUT);
			con.setInstanceFollowRedirects(true);
			InputStream is = con.getInputStream();
			OutputStream os = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					os.write(buf, 0, len);
				}
			} finally {
				os.close();
				is.close();
			}
			// If the rename fails, the temp file is removed and null returned, so no cache file is
			// left.
			if (!tmp.renameTo(file)) {
				tmp.delete();
				return null;
			}
			// decodeFile returns null when the bytes are not a decodable image, and the caller
			// treats that as a failed load.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			Log.e("下载图片失败", url, e);
			if (tmp != null) {
				tmp.delete();
			}
			return null;
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
	}

	/**
	 * 后台加载任务，加载完成后在主线程设置图片
	 */
	private class PhotoLoader implements Runnable {
		private final String url;
		private final ImageView imageView;

		PhotoLoader(String url, ImageView imageView) {
			this.url = url;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// Skips the download when the view has been bound to another URL since this task was
			// queued.
			if (!url.equals(imageViews.get(imageView))) {
				return;
			}
			final Bitmap bitmap = getBitmap(url);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the main thread because the view may have been rebound
					// during the download. The bitmap stays in the memory cache either way.
					if (bitmap != null && url.equals(imageViews.get(imageView))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
