/*
 * Loads bitmaps, resource ids, URIs and strings for the app and converts units and bytes. Bitmaps
 * come either from files under a settable resource directory or from drawables found by reflection
 * on the generated R class, and both paths share one static cache keyed by the requested name.
 * setResourceDir decides which path loadBitmap takes, so it should be called before loading, and
 * clearBitmapCache empties the cache after a switch.
 */
package com.a.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;

import lorlavik.zlsfy_r.R;

import org.briviro.core.AppManager;
import org.briviro.core.BitmapUtils;

/**
 * 资源加载工具类
 * 
 */
public final class ResourceUtils {

	public static final String LOG_TAG = "ResourceUtils";
	/**
	 * Keyed by the exact string given to loadBitmap, untrimmed, and emptied only by
	 * clearBitmapCache.
	 */
	private static final HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	/**
	 * Null means bitmaps come from drawables; otherwise holds the directory with a trailing
	 * separator.
	 */
	private static String resourceDir = null;

	/**
	 * 将资源ID转换为Uri
	 */
	private static Uri resourceUriOf(Resources r, String pkg, int id) {
		String resPkg = r.getResourcePackageName(id);
		String type = r.getResourceTypeName(id);
		String name = r.getResourceEntryName(id);
		Log.d("ResourceUtils", "resPkg=" + resPkg + ",type=" + type + ",name="
				+ name);
		return buildResourceUri(pkg, resPkg, type, name);
	}

	private static Uri buildResourceUri(String pkg, String resPkg, String type,
			String name) {
		Uri.Builder builder = new Uri.Builder();
		builder.scheme(ContentResolver.SCHEME_ANDROID_RESOURCE);
		builder.encodedAuthority(pkg);
		builder.appendEncodedPath(type);
		if (!pkg.equals(resPkg)) {
			builder.appendEncodedPath(resPkg + ":" + name);
		} else {
			builder.appendEncodedPath(name);
		}
		return builder.build();
	}

	public static int dpToPx(Context c, float dpValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest for non-negative values: at density 1.5, 3 dp gives 4.5 +
		// 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int pxToDp(Context c, float pxValue) {
		final float scale = c.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 设置一个指定资源目录来加载Bitmap。例如some/resdir
	 * 
	 * @param resDir
	 *            指定的资源目录
	 */
	public static void setResourceDir(String resDir) {
		if (resDir != null) {
			// Appends the separator here so loadBitmap can concatenate directory and name
			// directly.
			ResourceUtils.resourceDir = resDir + File.separator;
		} else {
			ResourceUtils.resourceDir = null;
		}
	}

	public static final String getResourcePath(String filename) {
		return "abresource" + File.separator + filename;
	}

	private static int getDrawableId(String name) throws IOException {
		try {
			// Any reflection failure, such as a name with no matching field, is turned into an
			// IOException.
			return getResourceId(R.drawable.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get resource id:" + name);
		}
	}

	public static int getRawId(String name) throws IOException {
		try {
			return getResourceId(R.raw.class, name);
		} catch (Exception e) {
			throw new IOException("Fail to get raw id:" + name);
		}
	}

	/**
	 * 从文本定义中解析出一矩形区域
	 */
	public static Rect parseRect(String str) {
		if (str == null) {
			Log.w(LOG_TAG, "Rect string couldn't be null.");
			return null;
		}
		String[] params = str.split(",");
		// Reads x, y, width, height and converts them to Rect edges: "10, 20, 30, 40" becomes left
		// 10, top 20, right 40, bottom 60; a non-number part throws NumberFormatException.
		if (params.length == 4) {
			int x = Integer.parseInt(params[0].trim());
			int y = Integer.parseInt(params[1].trim());
			int width = Integer.parseInt(params[2].trim());
			int height = Integer.parseInt(params[3].trim());
			return new Rect(x, y, x + width, y + height);
		} else {
			throw new IllegalArgumentException("Invalid rect string:" + str);
		}
	}

	/**
	 * 加载一张图片
	 */
	public static Bitmap loadBitmap(String str) throws IOException {
		if (str == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			return null;
		} else if (str.trim().length() == 0) {
			Log.d(LOG_TAG, "Empty bitmap will be null.");
			return null;
		} else if (bitmapCache.containsKey(str)) {
			Log.d(LOG_TAG, "Wow, " + str + " hit the bitmap cache.");
			return bitmapCache.get(str);
		} else if (hasResourceDir()) {
			// The file name is the directory plus the untrimmed string plus ".png".
			Bitmap bitmap = BitmapUtils.decode(AppManager
					.openResource(resourceDir + str + ".png"));
			bitmapCache.put(str, bitmap);
			return bitmap;
		} else {
			// Looks up the trimmed name as a drawable id; whatever the decoder returns is cached,
			// and any failure is rethrown as IOException.
			Resources res = AppManager.getActivity().getResources();
			try {
				Bitmap bitmap = BitmapFactory.decodeResource(res,
						getDrawableId(str.trim()));
				bitmapCache.put(str, bitmap);
				return bitmap;
			} catch (Exception e) {
				throw new IOException("Fail to load bitmap " + str + ":"
						+ e.toString());
			}
		}
	}

	/**
	 * 加载一些图片
	 */
	public static Bitmap[] loadBitmaps(String strs) throws IOException {
		if (strs == null) {
			Log.e(LOG_TAG, "Bitmap string couldn't be null.");
			return null;
		}
		// split drops trailing empty tokens, so "," gives no tokens and returns null, while "a,,b"
		// loads a null bitmap for the empty middle token.
		String[] tokens = strs.split(",");
		if (tokens.length > 0) {
			Bitmap[] bitmaps = new Bitmap[tokens.length];
			for (int i = 0; i < tokens.length; ++i) {
				bitmaps[i] = loadBitmap(tokens[i].trim());
			}
			return bitmaps;
		} else {
			return null;
		}
	}

	/**
	 * 获得文件所处的目录
	 */
	public static final String getParentDir(String fileName) {
		int p = fileName.lastIndexOf(File.separator);
		if (p == -1) {
			return "";
		}
		// Keeps the trailing separator: "img/a.png" gives "img/".
		return fileName.substring(0, p + 1);
	}

	/**
	 * 获得不带目录的文件名
	 */
	public static final String getFileName(String fileName) {
		int p = fileName.lastIndexOf(File.separator);
		if (p == -1) {
			return fileName;
		}
		return fileName.substring(p + 1);
	}

	private static int getResourceId(Class<?> clazz, String name)
			throws IllegalAccessException, NoSuchFieldException {
		// Only public fields are found, and getInt(null) reads them as static.
		Field field = clazz.getField(name);
		return field.getInt(null);
	}

	public static Uri getResourceUri(Context ctx, int resId) {
		try {
			// An unknown id gives null instead of an exception.
			return resourceUriOf(ctx.getResources(), ctx.getPackageName(), resId);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public static String readString(InputStream is, String charsetName)
			throws IOException {
		final byte[] buffer = new byte[1024];
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 1 KB chunks until end of stream; closing stays with the caller.
		for (int read = 0; (read = is.read(buffer)) != -1;) {
			baos.write(buffer, 0, read);
		}
		baos.close();
		// An unsupported charset name throws UnsupportedEncodingException, which is an
		// IOException.
		return new String(baos.toByteArray(), charsetName);
	}

	private static boolean hasResourceDir() {
		return resourceDir != null;
	}

	/**
	 * 清除Bitmap缓存
	 */
	public static void clearBitmapCache() {
		bitmapCache.clear();
	}

	/**
	 * Writes each byte as two lowercase hex digits, high nibble first: a byte of 0xAF gives "af".
	 */
	public static String toHex(byte[] b) {
		final StringBuffer buffer = new StringBuffer();
		for (final byte x : b) {
			// Masking after the unsigned shift drops the sign bits a negative byte gains when
			// widened to int.
			int c = x >>> 4 & 0xF, k = 0;
			while (true) {
				if (c >= 0 && c <= 9) {
					buffer.append((char) (c + 48));
				} else {
					buffer.append((char) (c - 10 + 97));
				}
				// k lets the loop run exactly twice, first for the high nibble and then for the
				// low one.
				if (k++ >= 1) {
					break;
				}
				c = x & 0xF;
			}
		}
		return buffer.toString();
	}
}
