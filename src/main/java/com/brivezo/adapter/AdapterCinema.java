/*
 * Renders cinema rows through a reused ViewHolder, hiding the address and distance lines when
 * there is nothing to show. Each row is tagged with the Cinema it currently shows, and one click
 * handler forwards that cinema to the listener, if one is set.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.Locale;

/**
 * 影院列表：名称、地址和与当前位置的距离
 */
public class AdapterCinema extends AdapterBase<Cinema> implements View.OnClickListener {

	private IAdapterCinemaListener listener;

	public AdapterCinema(Context context) {
		super(context);
	}

	public void setIAdapterCinemaListener(IAdapterCinemaListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A fresh row builds its holder once and stores it as the view's plain tag. A recycled row
		// reads it back. The keyed tag set later uses a separate slot, so it does not overwrite
		// the holder.
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_list_cinema, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Cinema cinema = getItem(position);
		bindView(holder, cinema);

		// The row reports the cinema bound now, read from its tag on click.
		convertView.setTag(R.id.item_row_data, cinema);
		convertView.setOnClickListener(this);
		return convertView;
	}

	private void bindView(ViewHolder holder, Cinema cinema) {
		// 影院名称
		holder.name.setText(cinema.getCinemaName());

		// 影院地址
		if (TextUtils.isEmpty(cinema.getCinemaAddress())) {
			holder.address.setVisibility(View.GONE);
		} else {
			holder.address.setVisibility(View.VISIBLE);
			holder.address.setText(cinema.getCinemaAddress());
		}

		// 距离：只有定位后算出的距离（不小于0）才显示
		double metres = cinema.getDistanceMetres();
		// A negative value means no distance was worked out, so the line is hidden. Zero still
		// shows, as "0m".
		if (metres < 0) {
			holder.distance.setVisibility(View.GONE);
		} else {
			holder.distance.setVisibility(View.VISIBLE);
			holder.distance.setText(formatDistance(metres));
		}
	}

	/**
	 * Below 1 km in metres, else in km with one decimal: 850 gives "850m", 12345 gives "12.3km".
	 */
	private String formatDistance(double metres) {
		if (metres < 1000) {
			// The cast truncates, so 999.9 shows as "999m". From 1000 on, the km branch takes
			// over.
			return (int) metres + "m";
		}
		// Locale.US keeps the decimal separator a dot whatever the device locale. For example,
		// 1000 gives "1.0km".
		return String.format(Locale.US, "%.1fkm", metres / 1000);
	}

	@Override
	public void onClick(View v) {
		Cinema cinema = (Cinema) v.getTag(R.id.item_row_data);
		// A row without a cinema tag, or a missing listener, makes the tap do nothing.
		if (listener != null && cinema != null) {
			listener.onClickCinema(cinema);
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView) view.findViewById(R.id.text_cinema_name);
		holder.address = (TextView) view.findViewById(R.id.text_cinema_address);
		holder.distance = (TextView) view.findViewById(R.id.text_distance);
		return holder;
	}

	class ViewHolder {
		TextView name;
		TextView address;
		TextView distance;
	}

	/**
	 * 点击影院的监听
	 */
	public interface IAdapterCinemaListener {
		void onClickCinema(Cinema cinema);
	}
}
