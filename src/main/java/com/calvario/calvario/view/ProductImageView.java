/*
 * ImageView that loads product pictures by URL through ProductImageLoader. ProductImageLoader is a
 * lazily created holder that sets up the library's global ImageLoader with memory and disk
 * caching. Its display options name empty_photo for empty and failed URIs.
 */
package com.calvario.calvario.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calvario.calvario.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ProductImageView extends ImageView {

	private Context mContext;

	public ProductImageView(Context context) {
		super(context);
		initView(context);
	}

	public ProductImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ProductImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initView(Context context) {
		mContext = context;
	}
	
	/**
	 * 设置商品图片url
	 */
	public void setImageUrl(String url) {
		ImageLoader imgloader = ProductImageLoader.getInstance(mContext).getLoader();
		imgloader.displayImage(url, this);
	}
	
	/**
	 * The listener lets the caller react to the start, completion, failure or cancellation of this
	 * load.
	 */
	public void setImageUrl(String url,ImageLoadingListener imageLoadingListener) {
		ImageLoader imgloader = ProductImageLoader.getInstance(mContext).getLoader();
		imgloader.displayImage(url, this, imageLoadingListener);
	}

	private static class ProductImageLoader {

		private static ProductImageLoader mInstance;
		private ImageLoader mImageLoader;

		public ProductImageLoader(Context context) {
			mImageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.empty_photo)
				.showImageOnFail(R.drawable.empty_photo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
					.defaultDisplayImageOptions(options)
					.diskCacheSize(50 * 1024 * 1024)
					.diskCacheFileCount(100)
					.writeDebugLogs()
					.build();

			mImageLoader.init(config);
		}

		/**
		 * The first caller's Context configures the loader; later calls reuse the same instance.
		 */
		public static ProductImageLoader getInstance(Context context) {
			if (mInstance == null) {
				mInstance = new ProductImageLoader(context);
			}
			return mInstance;
		}

		public ImageLoader getLoader() {
			return mImageLoader;
		}
	}

}
