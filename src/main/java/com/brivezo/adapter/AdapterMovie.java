/*
 * Binds movie rows through a reused ViewHolder in one of two modes fixed at construction.
 * Now-showing mode uses a buy label. Coming-soon mode uses a details label and adds the release
 * date. Optional lines appear only when the movie has a value, and the last row hides its divider.
 * The row and its action label both carry the movie as a tag, so either tap reaches the same
 * listener callback.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 影片列表：正在上映（可购票）和即将上映（显示上映时间）两种模式
 */
public class AdapterMovie extends AdapterBase<Movie> implements View.OnClickListener {

	// 海报宽度 & 高度
	private final int posterWidth = dp2px(94);
	private final int posterHeight = dp2px(132);

	/** true: 正在上映; false: 即将上映 */
	private final boolean showing;

	/**
	 * Null until set; taps are dropped while it is null.
	 */
	private IAdapterMovieListener listener;

	public AdapterMovie(Context context, boolean showing) {
		super(context);
		// The mode cannot change later, so showing both modes needs two adapters.
		this.showing = showing;
	}

	public void setIAdapterMovieListener(IAdapterMovieListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_list_movie, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Movie movie = getItem(position);
		bindView(holder, movie, position);

		// The row and its action both report the movie bound now, read from their tags on click.
		convertView.setTag(R.id.item_row_data, movie);
		convertView.setOnClickListener(this);
		// Because the label is clickable, it handles its own taps instead of the row. Both paths
		// end in the same onClickMovie call.
		holder.action.setTag(R.id.item_row_data, movie);
		holder.action.setOnClickListener(this);
		return convertView;
	}

	private void bindView(ViewHolder holder, Movie movie, int position) {
		// 海报
		loadImage(holder.poster, movie.getMoviePoster(), posterWidth, posterHeight);
		// 电影名称
		holder.name.setText(movie.getMovieName());

		// Each optional row sets its visibility both ways, because rows are reused.
		bindOptionalText(holder.director, "导演：", movie.getDirector());
		bindOptionalText(holder.actors, "主演：", movie.getActors());
		bindOptionalText(holder.movieType, "类型：", movie.getMovieType());

		// 时长
		if (TextUtils.isEmpty(movie.getMovieLen())) {
			holder.movieLength.setVisibility(View.GONE);
		} else {
			holder.movieLength.setVisibility(View.VISIBLE);
			// The raw length value is wrapped with a label and the minutes unit.
			holder.movieLength.setText("时长：" + movie.getMovieLen() + "分钟");
		}

		// 上映时间：只在即将上映中显示
		if (showing || TextUtils.isEmpty(movie.getShowdate())) {
			holder.showDate.setVisibility(View.GONE);
		} else {
			holder.showDate.setVisibility(View.VISIBLE);
			holder.showDate.setText("上映时间："
					+ TimeUtil.formatTime(movie.getShowdateLong(), "yyyy-MM-dd"));
		}

		// 正在上映：购票；即将上映：详情
		holder.action.setText(showing ? "购票" : "详情");

		// 分隔线
		if (position == getCount() - 1) {
			// INVISIBLE, not GONE, keeps the last row the same height as the others. Only position
			// getCount() - 1 drops the line, for example row 9 of 10.
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
	}

	private void bindOptionalText(TextView view, String label, String value) {
		// TextUtils.isEmpty treats both null and "" as missing.
		if (TextUtils.isEmpty(value)) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			view.setText(label + value);
		}
	}

	@Override
	public void onClick(View v) {
		Movie movie = (Movie) v.getTag(R.id.item_row_data);
		// A view without a movie tag, or a missing listener, makes the tap do nothing.
		if (listener != null && movie != null) {
			listener.onClickMovie(movie);
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.poster = (ImageView) view.findViewById(R.id.poster);
		holder.name = (TextView) view.findViewById(R.id.text1);
		holder.director = (TextView) view.findViewById(R.id.text_director);
		holder.actors = (TextView) view.findViewById(R.id.text_actors);
		holder.movieType = (TextView) view.findViewById(R.id.text_type);
		holder.movieLength = (TextView) view.findViewById(R.id.text_length);
		holder.showDate = (TextView) view.findViewById(R.id.text_show_date);
		holder.action = (TextView) view.findViewById(R.id.text_action);
		holder.divider = view.findViewById(R.id.divider);
		return holder;
	}

	class ViewHolder {
		ImageView poster;
		TextView name;
		TextView director;
		TextView actors;
		TextView movieType;
		TextView movieLength;
		TextView showDate;
		// 购票 / 详情
		TextView action;
		// 分隔线
		View divider;
	}

	/**
	 * 点击影片的监听
	 */
	public interface IAdapterMovieListener {
		/**
		 * 正在上映时去购票（选影院），即将上映时看详情
		 */
		void onClickMovie(Movie movie);
	}
}
