/*
 * Shows the details of the Movie passed in the intent under "extra_data": its poster, its name and
 * a set of labelled fields. Each field goes through setLabelText, which hides the view when the
 * value is empty. Length and release date are built first, so that missing data also hides those
 * two rows.
 */
package com.brivezo.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.model.movie.Movie;
import com.brivezo.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 影片详情
 */
public class ActivityMovieDetail extends ActivityBaseCommonTitle {

	private Movie movie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_movie_detail);

		movie = (Movie) getIntent().getSerializableExtra("extra_data");
		setTitleText(movie.getMovieName());

		showMovie();
	}

	private void showMovie() {
		// 海报
		ImageView poster = (ImageView) findViewById(R.id.poster);
		// The poster is drawn only once the image loader is set up; otherwise the poster view
		// stays as the layout made it.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().displayImage(movie.getMoviePoster(), poster, MovieApp.sDisplayOptionsForAdapter);
		}

		((TextView) findViewById(R.id.text1)).setText(movie.getMovieName());

		setLabelText(R.id.text_director, "导演：", movie.getDirector());
		setLabelText(R.id.text_actors, "主演：", movie.getActors());
		setLabelText(R.id.text_type, "类型：", movie.getMovieType());

		String duration = movie.getMovieLen();
		// The unit is added only to a real value, so "120" shows as "时长：120分钟" and an empty length
		// hides the row.
		setLabelText(R.id.text_length, "时长：", TextUtils.isEmpty(duration) ? null : duration + "分钟");

		// Emptiness is judged on the raw text, while the shown date is built from getShowdateLong.
		String showDate = TextUtils.isEmpty(movie.getShowdate()) ? null
				: TimeUtil.formatTime(movie.getShowdateLong(), "yyyy-MM-dd");
		setLabelText(R.id.text_show_date, "上映时间：", showDate);

		setLabelText(R.id.text_desc, "剧情：", movie.getDescription());
	}

	/** 没有内容的项不显示 */
	private void setLabelText(int id, String label, String value) {
		TextView textView = (TextView) findViewById(id);
		// Each view is set only once per screen, so a hidden row never has to be shown again.
		if (TextUtils.isEmpty(value)) {
			textView.setVisibility(View.GONE);
		} else {
			textView.setText(label + value);
		}
	}
}
