/*
 * Base for list adapters that keep their rows in mData, with helpers for images, colours, toasts
 * and density. getCount, getItem and getItemId all read mData, so subclasses supply only getView.
 * setData and addData change the list and then call notifyDataSetChanged, so the list redraws.
 * Image loading uses a url tag on each view to pair every asynchronous result with the row that
 * asked for it.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.brivezo.app.MovieApp;
import com.brivezo.lib.special.movie.R;
import com.brivezo.log.Log;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter的基类：持有数据列表，并提供加载图片、dp转px等常用方法。
 */
public abstract class AdapterBase<T> extends BaseAdapter {

	/**
	 * Used by every helper, for the whole life of the adapter.
	 */
	protected Context mContext;
	/** 列表数据 */
	protected final List<T> mData = new ArrayList<T>();

	public AdapterBase(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so an id does not follow its item when rows are inserted or
		// removed.
		return position;
	}

	/**
	 * 用新数据替换全部数据，null为清空
	 */
	public void setData(List<T> data) {
		mData.clear();
		if (data != null) {
			mData.addAll(data);
		}
		// The list is notified even for null, so it empties on screen.
		notifyDataSetChanged();
	}

	/**
	 * 在末尾追加数据（如下一页）
	 */
	public void addData(List<T> data) {
		if (data != null) {
			mData.addAll(data);
		}
		// Called even when data is null, in which case it only redraws.
		notifyDataSetChanged();
	}

	/**
	 * Goes through setData, so subclasses that keep per-row state reset it in one place.
	 */
	public void clearData() {
		setData(null);
	}

	/**
	 * Only mContext is used, so subclasses may call this from field initialisers.
	 */
	public int dp2px(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
		// 0.5 is 5 px.
		return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Loads the image at url, decoded for the given size, into the view. A recycled view is
	 * cleared first, and a result that arrives after the view was given another url is dropped.
	 * Nothing is loaded while the image loader is not set up yet.
	 */
	public void loadImage(final ImageView imageView, final String url, int widthPx, int heightPx) {
		// Tagged before the early returns, so an empty url also stops an earlier load from landing
		// in this view.
		imageView.setTag(R.id.lib_image_url_tag, url);
		imageView.setImageDrawable(null);
		if (url == null || url.length() == 0) {
			return;
		}
		if (!ImageLoader.getInstance().isInited()) {
			Log.w("widget.AdapterBase", "image loader not inited, skip: " + url);
			return;
		}
		ImageLoader.getInstance().loadImage(url, new ImageSize(widthPx, heightPx),
				MovieApp.sDisplayOptionsForAdapter, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// url is final and not empty here, so comparing it against a null tag or
						// another url gives false and the bitmap is dropped.
						if (url.equals(imageView.getTag(R.id.lib_image_url_tag))) {
							imageView.setImageBitmap(loadedImage);
						}
					}
				});
	}

	public int getColor(int colorRes) {
		return ContextCompat.getColor(mContext, colorRes);
	}

	public void toastShort(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
}
