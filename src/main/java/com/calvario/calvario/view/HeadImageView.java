/*
 * Circular avatar view that builds head-image URLs from a numeric uin and loads them through one
 * shared image loader. Each setter first puts up a default drawable, chosen by sex, by the caller
 * or as the shop default, so that drawable shows while loading and stays when there is no URL. The
 * static URL builders need no view. All loading goes through HeadImageLoader, which sets up the
 * library's global ImageLoader with memory and disk caching on first use.
 */
package com.calvario.calvario.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.calvario.calvario.R;
import com.calvario.calvario.client.UniversalRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;

public class HeadImageView extends CircularImage {

	private Context mContext;

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeadImageView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		mContext = context;
	}

	/**
	 * 从uin(String)获取用户图像url
	 */
	public static String getHeadUrlFromUin(String uin, Context context) {
		String url = "";
		if (!TextUtils.isEmpty(uin))
			url = getHeadUrlFromUin(Long.parseLong(uin), context);
		return url;
	}

	/**
	 * 从uin(long)获取用户图像url
	 */
	public static String getHeadUrlFromUin(long uin, Context context) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("param.fuin", Long.toString(uin));
		UniversalRequest.addHeader(context, param);
		String url = UniversalRequest.REQUEST_URL_BASE + "/headImg.getHeadImg8Uin.do?"
				+ UniversalRequest.getMapString(param);
		return url;
	}

	/**
	 * remove image resource
	 */
	public void clearImage() {
		setImageResource(0);
		ImageLoader imgloader = HeadImageLoader.getInstance(mContext).getLoader();
		imgloader.displayImage("", this);
	}

	/**
	 * 通过uin(long)设置用户图像
	 */
	public void setImageByUin(long uin, int defaultId) {
		String url = "";
		if (uin != 0) {
			url = getHeadUrlFromUin(uin, mContext);
		}
		setImageResource(defaultId);
		ImageLoader imgloader = HeadImageLoader.getInstance(mContext).getLoader();
		// An empty URL only cancels an earlier load for this view, since displaying it would
		// blank the default just set.
		if (TextUtils.isEmpty(url)) {
			imgloader.cancelDisplayTask(this);
		} else {
			imgloader.displayImage(url, this);
		}
	}

	/**
	 * 通过uin(String)和性别设置用户图像
	 */
	public void setImageByUin(String uin, String sex) {
		if (!TextUtils.isEmpty(uin)) {
			setImageByUin(Long.parseLong(uin), sex);
		} else {
			setImageByUin(0L, sex);
		}
	}

	/**
	 * 通过uin(long)和性别设置用户图像
	 */
	public void setImageByUin(long uin, String sex) {
		// Null, empty or "1" gives the man drawable; any other value, for example "2", gives the
		// woman drawable.
		if (TextUtils.isEmpty(sex) || sex.equals("1")) {
			setImageResource(R.drawable.headimg_man);
		} else {
			setImageResource(R.drawable.headimg_woman);
		}
		String url = "";
		if (uin != 0) {
			url = getHeadUrlFromUin(uin, mContext);
		}
		ImageLoader imgloader = HeadImageLoader.getInstance(mContext).getLoader();
		// As above, the default drawable stays when there is no URL.
		if (TextUtils.isEmpty(url)) {
			imgloader.cancelDisplayTask(this);
		} else {
			imgloader.displayImage(url, this);
		}
	}

	/**
	 * 设置自定义url的图像
	 */
	public void setImageUrl(String url) {
		setImageResource(R.drawable.headimg_man);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader imgloader = HeadImageLoader.getInstance(mContext).getLoader();
			imgloader.displayImage(url, this);
		} else {
			// An earlier load for this view must not replace the default.
			HeadImageLoader.getInstance(mContext).getLoader().cancelDisplayTask(this);
		}
	}

	/**
	 * 商店店铺image
	 */
	public void setShopImageUrl(String url) {
		setImageResource(R.drawable.shop_detail_default_icon);
		if (!TextUtils.isEmpty(url)) {
			ImageLoader imgloader = HeadImageLoader.getInstance(mContext).getLoader();
			imgloader.displayImage(url, this);
		} else {
			// As above, the default stays.
			HeadImageLoader.getInstance(mContext).getLoader().cancelDisplayTask(this);
		}
	}

	public static void clearCache(Context context) {
		HeadImageLoader.getInstance(context).clearCache();
	}

	/**
	 * Created lazily by the first getInstance call with that caller's Context, then reused
	 * whatever Context later callers pass.
	 */
	private static class HeadImageLoader {

		private static HeadImageLoader mInstance;
		private ImageLoader mImageLoader;

		public HeadImageLoader(Context context) {
			mImageLoader = ImageLoader.getInstance();
			// Disk cache limits are 50 * 1024 * 1024 = 52,428,800 bytes and 100 files.
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
					.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options).diskCacheSize(50 * 1024 * 1024)
					.diskCacheFileCount(100).writeDebugLogs().build();

			mImageLoader.init(config);
		}

		public static HeadImageLoader getInstance(Context context) {
			if (mInstance == null) {
				mInstance = new HeadImageLoader(context);
			}
			return mInstance;
		}

		public ImageLoader getLoader() {
			return mImageLoader;
		}

		/**
		 * ImageLoader.getInstance is the library's global instance, which ProductImageView also
		 * uses, so this clears cached product images as well.
		 */
		public void clearCache() {
			mImageLoader.clearDiskCache();
			mImageLoader.clearMemoryCache();
		}
	}

}
