/*
 * Renders each Movie as a list row by inflating the row layout once, caching its views in a
 * ViewHolder stored as the row's tag, and filling them on every getView call. createViewHolder
 * looks up the views only when a row is first inflated, and bindView refills every field each time
 * a row is reused. Optional text fields are hidden when their value is empty, and the divider is
 * hidden on the last row.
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
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

public class AdapterMoviePrepare extends AdapterBase<Movie> {

	// 海报宽度 & 高度
	private final int posterWidth = dp2px(94);
	private final int posterHeight = dp2px(132);

	public AdapterMoviePrepare(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its holder as its tag, so findViewById runs only for
		// newly inflated rows.
		if (null == convertView) {
			convertView = ViewUtil.inflate(mContext, R.layout.item_list_movie_prepare);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Movie movie = getItem(position);
		bindView(holder, movie, position);
		return convertView;
	}

	private void bindView(ViewHolder holder, Movie movie, int position) {
		// 海报
		loadImage(holder.poster, movie.getMoviePoster(), posterWidth,
				posterHeight);
		// 电影名称
		holder.name.setText(movie.getMovieName());

		// 导演
		String director = movie.getDirector();
		// Each optional field sets visibility in both branches, because a recycled row may still
		// be GONE from an earlier movie that had no value for this field.
		if (TextUtils.isEmpty(director)) {
			holder.director.setVisibility(View.GONE);
		} else {
			holder.director.setVisibility(View.VISIBLE);
			holder.director.setText("导演：" + director);
		}

		// 主演
		String actors = movie.getActors();
		if (TextUtils.isEmpty(actors)) {
			holder.actors.setVisibility(View.GONE);
		} else {
			holder.actors.setVisibility(View.VISIBLE);
			holder.actors.setText("主演：" + actors);
		}
		
		// 类型
		String type = movie.getMovieType();
		if (TextUtils.isEmpty(type)) {
			holder.movieType.setVisibility(View.GONE);
		} else {
			holder.movieType.setVisibility(View.VISIBLE);
			holder.movieType.setText("类型：" + type);
		}

		// 时长
		String duration = movie.getMovieLen();
		if (TextUtils.isEmpty(duration)) {
			holder.movieLength.setVisibility(View.GONE);
		} else {
			holder.movieLength.setVisibility(View.VISIBLE);
			holder.movieLength.setText("时长：" + duration + "分钟");
		}
		
		// 上映时间
		if (TextUtils.isEmpty(movie.getShowdate())) {
			holder.showDate.setVisibility(View.GONE);
		} else {
			holder.showDate.setVisibility(View.VISIBLE);
			holder.showDate.setText("上映时间："
					+ TimeUtil.formatTime(movie.getShowdateLong(), "yyyy-MM-dd"));
		}
		
		// 分隔线
		if(position == getCount()-1){
			holder.divider.setVisibility(View.INVISIBLE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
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
		// 分隔线
		View divider;
	}

}
