/*
 * Supplies the banner pages, one image view per Privilege, each sized from the screen width. Each
 * page keeps its Privilege in a view tag, and one shared click handler reads it back and passes it
 * to the registered listener.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brivezo.tangge.model.Privilege;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * 广告栏（BannerLayout）的页面：每个活动一张图片，点击打开活动
 */
public class AdapterBanner extends AdapterBase<Privilege> implements View.OnClickListener {

	/**
	 * Null until set; taps are ignored while it is null.
	 */
	private IOnClickBannerListener listener;

	public AdapterBanner(Context context, List<Privilege> privileges) {
		super(context);
		setData(privileges);
	}

	public void setIOnClickBannerListener(IOnClickBannerListener listener) {
		this.listener = listener;
	}

	/**
	 * A new page is made for every call; the banner pager keeps the pages it shows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) View.inflate(mContext, R.layout.item_banner, null);

		Privilege privilege = getItem(position);
		// The banner is as wide as the screen, at the 1080:215 ratio the movie lists use.
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Integer arithmetic truncates the height: a 720-pixel-wide screen gives 720 * 215 / 1080
		// = 143 pixels.
		loadImage(imageView, privilege.getImageUrl(), width, width * 215 / 1080);
		imageView.setContentDescription(privilege.getTitle());

		// The item is stored on the view itself, so a click reports the exact Privilege this page
		// was built for.
		imageView.setTag(R.id.item_row_data, privilege);
		imageView.setOnClickListener(this);
		return imageView;
	}

	@Override
	public void onClick(View v) {
		Privilege privilege = (Privilege) v.getTag(R.id.item_row_data);
		if (listener != null && privilege != null) {
			listener.onClickBanner(privilege);
		}
	}

	/**
	 * 点击广告的监听
	 */
	public interface IOnClickBannerListener {
		void onClickBanner(Privilege privilege);
	}
}
