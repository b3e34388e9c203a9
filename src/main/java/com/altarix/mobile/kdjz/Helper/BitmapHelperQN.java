/*
 * Loads, resizes, recompresses, masks and caches bitmaps, and routes ImageView loading through
 * xUtils BitmapUtils. The display_path overloads pick a source in order, a local file first and
 * then a fixed remote host, and write a downloaded bitmap back to disk so the next call takes the
 * local branch. The compress helpers share one sequence: a bounds-only decode, getSampleSize to
 * choose inSampleSize, a real decode, an optional square crop by getScaleBmpCube, then a JPEG
 * round trip in compressImage. The class holds no state, and each load builds its own BitmapUtils.
 */
package com.altarix.mobile.kdjz.Helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.orhanobut.logger.Logger;
import com.altarix.mobile.kdjz.Models.ListBook;
import com.altarix.mobile.kdjz.UIComponents.ResManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapHelperQN {

	public interface PhotoLoadedCallBack {
		public void LoadedCallBack(Bitmap bitmap);
	}

	/**
	 * Decodes a drawable resource downscaled by sampleSize (2 gives half width and half height).
	 * An OutOfMemoryError is swallowed without logging and null is returned.
	 */
	public static Bitmap DecodeResource(int resourceId, int sampleSize, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = null;
		// The bounds-only flag is cleared straight away, so the decode below reads full pixel data
		// rather than just the size.
		opts.inJustDecodeBounds = true;
		opts.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * Same decode as the sampled overload with a sample size of 1, except that an OutOfMemoryError
	 * is logged before null is returned.
	 */
	public static Bitmap DecodeResource(int resourceId, Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		int sampleSize = 1;
		opts.inSampleSize = sampleSize;
		Bitmap bitmap = null;
		opts.inJustDecodeBounds = true;
		opts.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, opts);
		} catch (OutOfMemoryError e) {
			Logger.e("BitmapHelperQN", e.toString());
		}
		return bitmap;
	}

	/**
	 * Copies every pixel through an int array into a new ARGB_8888 bitmap of equal size. A
	 * 1000x1000 image needs a 4 MB array on top of the 4 MB result, and the input is left
	 * untouched.
	 */
	public static Bitmap RGB565toARGB888(Bitmap img) {
		int numPixels = img.getWidth() * img.getHeight();
		int[] pixels = new int[numPixels];
		// Get JPEG pixels. Each int is the color values for one pixel.
		img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
		// Create a Bitmap of the appropriate format.
		Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);
		// Set RGB pixels.
		result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
		return result;
	}

	/**
	 * Writes into the app's private files directory. saveBitmapByPath adds the .jpg suffix, so
	 * display_path finds the copy by applying completeJpgFileName to the same name.
	 */
	public static void cachePicture(Bitmap bitmap, String fileName, Context ctx) {
		saveBitmapByPath(ctx.getFilesDir().getAbsolutePath() + "/" + fileName, bitmap);
	}

	/**
	 * The test looks for ".jpg" anywhere, not only at the end: "cover" becomes "cover.jpg", while
	 * "a.jpg.png" is returned unchanged.
	 */
	public static String completeJpgFileName(String fileName) {
		if (!fileName.contains(".jpg")) {
			fileName += ".jpg";
		}
		return fileName;
	}

	/**
	 * 压缩bitmap
	 * 
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image, int size) {
		// Round-trips the image through JPEG at quality size (0 to 100) and decodes the bytes
		// again, so the result loses any alpha channel. A null input returns null.
		Bitmap bitmap = null;
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, size, baos);// 质量压缩方法，把压缩后的数据存放到baos中
			ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
			bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		}
		return bitmap;
	}

	/**
	 * 将bitmap转成圆形bitamp
	 * 
	 * @return
	 */
	public static Bitmap createCircleImage(Bitmap source, int min) {
		// The output is min by min, and the source is drawn unscaled at the origin, so only its
		// top-left min by min region shows. For example, a 200x300 source with min 100 yields a
		// circle cut from its top-left 100x100 corner.
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(min, min, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆形
		 */
		canvas.drawCircle(min / 2, min / 2, min / 2, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * 将bitmap转成圆角bitamp
	 * 
	 * @return
	 */
	public static Bitmap createRoundConerImage(Bitmap source, int width, int height, float radius) {
		// The rounded mask is sized from the source while the canvas uses width and height. A
		// larger target leaves the uncovered area transparent, and a smaller one crops the
		// source's right and bottom edges.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		/**
		 * 产生一个同样大小的画布
		 */
		Canvas canvas = new Canvas(target);
		/**
		 * 首先绘制圆角矩形
		 */
		canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		/**
		 * 使用SRC_IN
		 */
		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
		/**
		 * 绘制图片
		 */
		canvas.drawBitmap(source, 0, 0, paint);
		return target;
	}

	/**
	 * Uses the uri as both the load path and the cache name, and passes no config or callback.
	 */
	private static void display(ImageView imageView, String uri, Context context) {
		display(imageView, uri, context, null, null);
	}

	private static void display(ImageView imageView, String uri, Context context, BitmapDisplayConfig config,
			BitmapLoadCallBack<ImageView> callBack) {
		display_path(false, imageView, uri, uri, context, config, callBack);
	}

	// display bg

	/**
	 * 显示列表背景
	 * 
	 * @param imageView
	 * @param book
	 * @param context
	 * @param config
	 * @param callBack
	 */
	public static void displayBg(ImageView imageView, ListBook book, Context context, BitmapDisplayConfig config,
			BitmapLoadCallBack<ImageView> callBack) {
		// An id other than -1 selects a built-in background whose path ResManager resolves. With
		// -1, the book's own custom image path is used instead.
		if (book.getBgImgId() != -1)
			display_bg_default(imageView, ResManager.getPictureBgLocalPath(book.getBgImgId()), context, config, callBack);
		else
			display_bg_custom(imageView, book.getList_bg_cimg(), context, config, callBack);
	}

	// end
	public static void displayThemeImg(ImageView imageView, String aUrl, Context ctx) {
		displayThemeImg(imageView, aUrl, ctx, null);
	}

	/**
	 * The anonymous callback sets the bitmap on the view itself before forwarding, so the image is
	 * shown even when the callback is null. Failures are only forwarded.
	 */
	public static void displayThemeImg(ImageView aImgView, String aUrl, Context ctx,
			final BitmapLoadCallBack<ImageView> callback) {
		BitmapUtils bitmapUtil = new BitmapUtils(ctx);
		bitmapUtil.display(aImgView, aUrl, null, new BitmapLoadCallBack<ImageView>() {

			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
					BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
				if (callback != null)
					callback.onLoadCompleted(container, uri, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				if (callback != null)
					callback.onLoadFailed(container, uri, drawable);
			}
		});
	}

	public static void display_bg_custom(ImageView imageView, String path, Context context,
			BitmapDisplayConfig config, BitmapLoadCallBack<ImageView> callBack) {
		display_path(false, imageView, path, path, context, config, callBack);
	}

	public static void display_bg_default(ImageView imageView, String picPath, Context context,
			BitmapDisplayConfig config, BitmapLoadCallBack<ImageView> callBack) {
		// The HD asset path with .jpg appended is the lookup key under the files directory and on
		// the remote host. The bare picPath names the copy in the company photo folder.
		display_path(false, imageView, completeJpgFileName("image/background/hd/" + picPath), picPath, context, config,
				callBack);
	}

	public static void display_bg_default_thumbnail(ImageView imageView, String picPath, Context context,
			BitmapDisplayConfig config, BitmapLoadCallBack<ImageView> callBack) {
		// Same lookup as the HD variant, but under the thumbnail folder.
		display_path(false, imageView, completeJpgFileName("image/background/thumbnail/" + picPath), picPath, context,
				config, callBack);
	}

	// desc:头像设置
	public static void display_head_photo(ImageView imageView, String aFileName, Context ctx, int w, int h, Handler hand) {
		// Head photos are decoded at JPEG quality 60 without a square crop. The handler goes to
		// the background loader when the file is not on disk.
		setImageViewByFileName(imageView, aFileName, ctx, w, h, 60, false, hand);
	}

	/**
	 * Result listener for the public display_path. Success receives the bitmap as downloaded or
	 * decoded, and failure carries nothing.
	 */
	public interface imageDisplayedCallBack {
		public void onSuccessCallBack(Bitmap bitmap);

		public void onFailurecallBack();
	}

	// decs:没有缓存的图片取网络图，有的拿本地图
	public static void display_path(ImageView imageView, String contentPath, final String aFileName, Context ctx,
			BitmapDisplayConfig config, final imageDisplayedCallBack callback) {
		// Only the literal "http:" counts as a network path here. An "https:" string falls to the
		// file test, which fails for a URL, so it also takes the network branch.
		final boolean isNetPath = contentPath.contains("http:");
		BitmapUtils bitmapUtil = new BitmapUtils(ctx);
		File f = new File(contentPath);
		// The network branch ignores contentPath and requests the fixed host plus aFileName. It
		// saves the result under Helper.getFullBitmapPath(aFileName) before showing it.
		if (isNetPath || !f.exists()) {
			if (config == null) {
				bitmapUtil.display(imageView, "http://images.example/" + aFileName, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						BitmapHelperQN.saveBitmapByPath(Helper.getFullBitmapPath(aFileName), bitmap);
						container.setImageBitmap(bitmap);
						if (callback != null)
							callback.onSuccessCallBack(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						if (callback != null)
							callback.onFailurecallBack();
					}
				});
			} else {
				bitmapUtil.display(imageView, "http://images.example/" + aFileName, config, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						BitmapHelperQN.saveBitmapByPath(Helper.getFullBitmapPath(aFileName), bitmap);
						// With a config, the view gets a copy scaled and cropped to the display
						// size, while the callback still receives the unscaled bitmap.
						container.setImageBitmap(getScaleBmp(bitmap, Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh()));
						if (callback != null)
							callback.onSuccessCallBack(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						if (callback != null)
							callback.onFailurecallBack();
					}
				});
			}
		} else {
			// A local file is shown directly and nothing is written back, since it is already on
			// disk.
			if (config == null)
				bitmapUtil.display(imageView, contentPath, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(bitmap);
						if (callback != null)
							callback.onSuccessCallBack(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						if (callback != null)
							callback.onFailurecallBack();
					}
				});
			else {
				bitmapUtil.display(imageView, contentPath, config, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						container.setImageBitmap(getScaleBmp(bitmap, Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh()));
						if (callback != null)
							callback.onSuccessCallBack(bitmap);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						if (callback != null)
							callback.onFailurecallBack();
					}
				});
			}
		}
	}

	// decs:没有缓存的图片取网络图，有的拿本地图
	private static void display_path(final boolean isPutThumbnail, ImageView imageView, final String aPath,
			final String cacheName, final Context aCtx, BitmapDisplayConfig config,
			final BitmapLoadCallBack<ImageView> callBack) {
		// Every caller in this class passes isPutThumbnail false, so only the else branch runs for
		// them. The thumbnail branch caches web images under cacheName, and otherwise prefers the
		// company photo folder copy over aPath.
		BitmapUtils bitmapUtil = new BitmapUtils(aCtx);
		if (isPutThumbnail) {
			if (isWebUrl(aPath))
				bitmapUtil.display(imageView, aPath, config, new BitmapLoadCallBack<ImageView>() {

					@Override
					public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
							BitmapLoadFrom from) {
						cachePicture(bitmap, cacheName, aCtx);
						if (callBack != null)
							callBack.onLoadCompleted(container, uri, bitmap, config, from);
					}

					@Override
					public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
						if (callBack != null)
							callBack.onLoadFailed(container, uri, drawable);
					}
				});
			else {
				File f = new File(Helper.COMPANY_FILE_PATH + "/" + "photo" + "/" + cacheName);
				if (f.exists())
					bitmapUtil.display(imageView, f.getAbsolutePath(), config, callBack);
				else
					bitmapUtil.display(imageView, aPath, config, callBack);
			}
		} else {
			// Lookup order is the files-directory copy of aPath, then the company photo folder
			// copy of cacheName, then the network. Both names get .jpg added so they match what
			// cachePicture wrote.
			File f = new File(aCtx.getFilesDir().getAbsolutePath() + "/" + completeJpgFileName(aPath));
			File comfromF = new File(Helper.COMPANY_FILE_PATH + "/" + "photo" + "/" + completeJpgFileName(cacheName));
			// 自管理文件夹缓存
			if (f.exists())
				bitmapUtil.display(imageView, f.getAbsolutePath(), config, callBack);
			else if (comfromF.exists())
				bitmapUtil.display(imageView, comfromF.getAbsolutePath(), config, callBack);
			else {
				try {
					// The download is cached under aPath via cachePicture, which lands on the same
					// files-directory path checked first. The next call for this path therefore
					// loads from disk.
					bitmapUtil.display(imageView, "http://images.example/" + aPath, config, new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
								BitmapDisplayConfig config, BitmapLoadFrom from) {
							cachePicture(bitmap, aPath, aCtx);
							if (callBack != null)
								callBack.onLoadCompleted(container, uri, bitmap, config, from);
						}

						@Override
						public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
							if (callBack != null)
								callBack.onLoadFailed(container, uri, drawable);
						}
					});
				} catch (Exception e) {
					// Only exceptions thrown by the display call itself reach here. Failures
					// reported later by the loader go to onLoadFailed above instead, and this path
					// reports a null drawable.
					e.printStackTrace();
					if (callBack != null)
						callBack.onLoadFailed(imageView, aPath, null);
				}
			}
		}
	}

	public static void display_photo(ImageView imageView, String aPath, Context ctx, BitmapDisplayConfig config,
			BitmapLoadCallBack<ImageView> callBack) {
		// Path and cache name are the same string.
		display_path(false, imageView, aPath, aPath, ctx, config, callBack);
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param drawableId
	 * @return
	 */
	public static Bitmap getBitmapCompressByDrawableId(int drawableId, float width, float height, int rate, boolean isNeedCube,
			Context ctx) {
		// Example: a 2000x1000 resource with width and height 500 gets sample 4 and decodes to
		// 500x250. With isNeedCube the sample is 2, giving 1000x500, which getScaleBmpCube turns
		// into a 500x500 top-left crop before the JPEG pass at rate.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(ctx.getResources(), drawableId, opts);
		opts.inJustDecodeBounds = false;
		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;
		opts.inSampleSize = getSampleSize(width, height, realWidth, realHeight, isNeedCube);
		Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), drawableId, opts);
		if (isNeedCube)
			bmp = getScaleBmpCube(bmp, (int) width);
		bmp = BitmapHelperQN.compressImage(bmp, rate);
		return bmp;
	}

	/**
	 * 获取asset 图片
	 * 
	 * @param fileName
	 * @param context
	 * @return
	 */
	public static Bitmap getImageByAssetFileName(String fileName, Context context) {
		// Full-size decode with sample size 1.
		return getImageByAssetFileName(fileName, context, 1);
	}

	/**
	 * 获取asset 图片
	 * 
	 * @param fileName
	 * @param context
	 * @param realSize
	 * @return
	 */
	public static Bitmap getImageByAssetFileName(String fileName, Context context, int realSize) {
		// An IOException on open is only printed, and decoding continues with a null stream. An
		// OutOfMemoryError during the decode yields null.
		AssetManager aManager = context.getAssets();
		InputStream aIs = null;
		try {
			aIs = aManager.open(fileName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = realSize;
		opts.inJustDecodeBounds = true;
		opts.inJustDecodeBounds = false;
		try {
			bitmap = BitmapFactory.decodeStream(aIs, null, opts);
		} catch (OutOfMemoryError e) {
		}
		return bitmap;
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param oldBmp
	 * @return
	 */
	public static Bitmap getImageCompress(Bitmap oldBmp) {
		// Targets the screen size at JPEG quality 90 without a square crop.
		return getImageCompress(oldBmp, Helper.getDisplayWidth(), Helper.getDisplayHeight(), 90, false);
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param oldBmp
	 * @return
	 */
	public static Bitmap getImageCompress(Bitmap oldBmp, float width, float height, int rate, boolean isNeedCube) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		oldBmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		// The size check uses integer division in KB. For example, 1,100,000 bytes is 1074 KB,
		// over the 1024 limit, so the image is re-encoded at quality 50 before sampling.
		if ((baos.toByteArray().length / 1024) > 1024) {
			baos.reset();// 重置baos即清空baos
			oldBmp.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// This decode only fills outWidth and outHeight from the JPEG bytes, and bm is overwritten
		// below.
		Bitmap bm = BitmapFactory.decodeStream(isBm, null, opts);// 把ByteArrayInputStream数据生成图片
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = getSampleSize(width, height, opts.outWidth, opts.outHeight, isNeedCube);
		// A fresh stream is needed because the bounds pass consumed the previous one.
		isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		bm = BitmapFactory.decodeStream(isBm, null, opts);// 把ByteArrayInputStream数据生成图片
		if (isNeedCube)
			bm = getScaleBmpCube(bm, (int) width);
		// By this point the image has been JPEG-encoded up to three times: once or twice above and
		// once more at rate.
		bm = compressImage(bm, rate);
		return bm;
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getImageCompressByPath(String path) {
		// The sample size is fixed at 1, so the bounds pass does not change the result. decodeFile
		// gives null for a missing or undecodable file, and that null is returned.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		Bitmap bitMp = BitmapFactory.decodeFile(path, opts);
		if (bitMp == null) {
			bitMp = null;
		}
		return bitMp;
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getImageCompressByPath(String path, float width, float height) {
		// Quality 100 and no square crop, so the image is only downsampled and passed through JPEG
		// once.
		return getImageCompressByPath(path, width, height, 100, false);
	}

	/**
	 * 获取压缩图片
	 * 
	 * @param path
	 * @return
	 */
	public static Bitmap getImageCompressByPath(String path, float width, float height, int rate, boolean isNeedCube) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inJustDecodeBounds = false;
		float realWidth = opts.outWidth;
		float realHeight = opts.outHeight;
		opts.inSampleSize = getSampleSize(width, height, realWidth, realHeight, isNeedCube);
		// Cropping and recompression only run after a successful decode, and a null result passes
		// straight through.
		Bitmap bitMp = BitmapFactory.decodeFile(path, opts);
		if (bitMp == null) {
			bitMp = null;
		} else {
			if (isNeedCube)
				bitMp = getScaleBmpCube(bitMp, (int) width);
			bitMp = compressImage(bitMp, rate);
		}
		return bitMp;
	}

	/**
	 * Divides the real size by the target size and truncates to an int. Without isNeedCube it uses
	 * the ratio on the longer side; with it, the shorter side's ratio, so the square crop stays
	 * covered. Example: 3000x2000 against 720x1280 gives 4 (3000/720) normally and 1 (2000/1280 =
	 * 1.56) for a cube. Square sources keep 1, results below 1 are raised to 1, and a zero target
	 * size gives an infinite ratio that casts to Integer.MAX_VALUE.
	 */
	public static int getSampleSize(float width, float height, float realWidth, float realHeight, boolean isNeedCube) {
		int opt = 1;
		float rateHeight = realHeight / height;
		float rateWidth = realWidth / width;
		int rate = opt;
		if (realWidth > realHeight) {
			if (!isNeedCube)
				rate = (int) rateWidth;
			else
				rate = (int) rateHeight;
		}
		if (realWidth < realHeight) {
			if (!isNeedCube)
				rate = (int) rateHeight;
			else
				rate = (int) rateWidth;
		}
		if (rate <= 0)
			rate = 1;
		opt = rate;
		return opt;
	}

	/**
	 * Picks one uniform scale factor from the size comparisons, scales with filtering, then crops
	 * the top-left w by h region. Example: 1000x2000 into 720x1280 is larger on both sides, so the
	 * larger ratio 0.72 (against 0.64) gives 720x1440, which is cropped to 720x1280.
	 */
	public static Bitmap getScaleBmp(Bitmap bitmap, int w, int h) {
		float scaleWidth = ((float) w / bitmap.getWidth());
		float scaleHeight = ((float) h / bitmap.getHeight());
		Matrix matrix = new Matrix();
		float rate;
		if (w <= bitmap.getWidth()) {
			// Reached only when w equals the bitmap width, given the outer test.
			if (w >= bitmap.getWidth()) {
				if (h < bitmap.getHeight())
					rate = scaleWidth;
				else
					rate = scaleHeight;
			} else {
				if (h < bitmap.getHeight()) {
					// The larger of two shrink ratios is the gentler shrink, keeping both sides at
					// least as large as the target.
					rate = Math.max(scaleWidth, scaleHeight);
				} else
					rate = scaleHeight;
			}
		} else {
			if (h < bitmap.getHeight()) {
				rate = scaleWidth;
			} else {
				// When the target is at least as large as the bitmap on both sides, a portrait or
				// square bitmap is scaled by width and a landscape one by height.
				if (bitmap.getWidth() <= bitmap.getHeight())
					rate = scaleWidth;
				else
					rate = scaleHeight;
			}
		}
		matrix.postScale(rate, rate);
		Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return Bitmap.createBitmap(resize, 0, 0, w, h);
	}

	/**
	 * 缩放正方型
	 * 
	 * @param bitmap
	 * @param edge
	 * @return
	 */
	public static Bitmap getScaleBmpCube(Bitmap bitmap, int edge) {
		// Scales uniformly so the short side reaches edge, then crops the top-left edge by edge
		// square. Example: 400x200 with edge 100 first gets 0.25, giving height 50, so it switches
		// to 0.5, producing 200x100 and a 100x100 crop.
		float scaleWidth = ((float) edge / bitmap.getWidth());
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleWidth);
		if ((scaleWidth * bitmap.getHeight()) < edge) { // 如果不补齐高度则恢复scale
			float scaleHeight = ((float) edge / bitmap.getHeight());
			matrix = new Matrix();
			matrix.postScale(scaleHeight, scaleHeight);
		}
		Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return Bitmap.createBitmap(resize, 0, 0, edge, edge);
	}

	/**
	 * 适配屏幕取bitmap
	 * 
	 * @return
	 */
	public static Bitmap getScreenScaleBmp(Bitmap bitmap, Activity aAct) {
		// Targets the display width and the height Helper.getDisplayHeightReduseSystemHigh returns
		// for this activity.
		return getScaleBmp(bitmap, Helper.getDisplayWidth(), Helper.getDisplayHeightReduseSystemHigh(aAct));
	}

	/**
	 * Matches "http" anywhere in the string, so https URLs count, and so would a local name
	 * containing those letters.
	 */
	public static boolean isWebUrl(String url) {
		return url.contains("http");
	}

	/**
	 * 保存方法
	 */
	public static void saveBitmapByPath(String aFilePath, Bitmap bitmap) {
		// A null bitmap is ignored. Otherwise the company directory is created first, .jpg is
		// appended, and the image is written as JPEG quality 60, with IO errors only printed.
		if (bitmap != null) {
			Helper.createCompanyDir();
			aFilePath = BitmapHelperQN.completeJpgFileName(aFilePath);
			File file = new File(aFilePath);
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(aFilePath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将bitmap scale至指定高宽
	 * 
	 * @param bitmap
	 * @param nw
	 * @param nh
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int nw, int nh, boolean isRecyled) {
		// Returns the same object when the size already matches. Otherwise it scales without
		// filtering and, if isRecyled is set, recycles the input, so callers must not use that
		// input afterwards.
		if (bitmap.getWidth() != nw || bitmap.getHeight() != nh) {
			Bitmap nbmp = Bitmap.createScaledBitmap(bitmap, nw, nh, false);
			if (isRecyled && nbmp != bitmap) {
				bitmap.recycle();
			}
			return nbmp;
		}
		return bitmap;
	}

	/**
	 * image设置bitmap 从 filename
	 * 
	 * @param imageView
	 * @param fileName
	 * @param width
	 * @param height
	 * @param rate
	 */
	public static void setImageViewByFileName(ImageView imageView, String fileName, Context ctx, int width, int height,
			int rate, boolean isNeedCube) {
		// No handler is passed to the background loader.
		setImageViewByFileName(imageView, fileName, ctx, width, height, rate, isNeedCube, null);
	}

	/**
	 * A local file is decoded and set synchronously on the calling thread, and a failed decode
	 * leaves the view unchanged. Web URLs and files not on disk go to an ImageViewLoadRunnable on
	 * a new thread, along with the handler.
	 */
	public static void setImageViewByFileName(ImageView imageView, String fileName, Context ctx, int width, int height,
			int rate, boolean isNeedCube, final Handler handler) {
		File file = null;
		boolean isWeb = false;
		if (isWebUrl(fileName))
			isWeb = true;
		else
			file = new File(Helper.getFullBitmapPath(fileName));
		// file is null only when isWeb is true, and isWeb is tested first, so exists() is never
		// called on null.
		if (!isWeb && file.exists()) {
			Bitmap images = null;
			try {
				images = getImageCompressByPath(file.getPath(), width, height, rate, isNeedCube);
			} catch (Exception e) {
				Log.d("BitmapHelperQN", "setImageViewByFileName bitmap is null");
			}
			if (images != null) {
				imageView.setImageBitmap(images);
			}
		} else {
			ImageViewLoadRunnable runnable = new ImageViewLoadRunnable(imageView, fileName, isWeb, ctx, width, height, rate,
					isNeedCube);
			runnable.setHandler(handler);
			new Thread(runnable).start();
		}
	}

}
