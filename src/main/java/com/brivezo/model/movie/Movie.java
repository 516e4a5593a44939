/*
 * Describes one film as the server sends it. Every field is text, including the length and the
 * release date. getShowdateLong turns the date into epoch milliseconds through TimeUtil.formatTime
 * with the pattern yyyy-MM-dd. The class is Serializable so it can travel inside ChooseSeatExtra.
 */
package com.brivezo.model.movie;

import com.brivezo.util.TimeUtil;

import java.io.Serializable;

/**
 * 电影对象
 */
public class Movie implements Serializable {
	/**
	 * Keep this id unchanged, or previously serialized movies can no longer be read.
	 */
	private static final long serialVersionUID = 5581407794407684823L;
	/** 电影ID */
	private String movieId;
	/** 电影名称 */
	private String movieName;
	/** 海报地址 */
	private String moviePoster;
	/** 导演 */
	private String director;
	/** 主演 */
	private String actors;
	/** 电影类型 */
	private String movieType;
	/** 电影时长（分钟） */
	private String movieLen;
	/** 上映日期 */
	private String showdate;
	/** 剧情简介 */
	private String description;

	/**
	 * 获取上映日期的毫秒数
	 */
	public long getShowdateLong() {
		// showdate is a "yyyy-MM-dd" date. A time after the date is ignored by the parse. What is
		// returned for another format depends on TimeUtil.formatTime.
		return TimeUtil.formatTime(showdate, "yyyy-MM-dd");
	}

	public String getMovieId() {
		return movieId;
	}
	public void setMovieId(String movieId) {
		this.movieId = movieId;
	}
	public String getMovieName() {
		return movieName;
	}
	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}
	public String getMoviePoster() {
		return moviePoster;
	}
	public void setMoviePoster(String moviePoster) {
		this.moviePoster = moviePoster;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getActors() {
		return actors;
	}
	public void setActors(String actors) {
		this.actors = actors;
	}
	public String getMovieType() {
		return movieType;
	}
	public void setMovieType(String movieType) {
		this.movieType = movieType;
	}
	/**
	 * The length stays text, e.g. "120", so callers must parse it before doing any arithmetic.
	 */
	public String getMovieLen() {
		return movieLen;
	}
	public void setMovieLen(String movieLen) {
		this.movieLen = movieLen;
	}
	/**
	 * Raw date text; use getShowdateLong for comparisons, since text order matches date order only
	 * while every value keeps the fixed yyyy-MM-dd width.
	 */
	public String getShowdate() {
		return showdate;
	}
	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		// description is printed in full, so a logged movie can be long.
		return "Movie{" +
				"movieId='" + movieId + '\'' +
				", movieName='" + movieName + '\'' +
				", moviePoster='" + moviePoster + '\'' +
				", director='" + director + '\'' +
				", actors='" + actors + '\'' +
				", movieType='" + movieType + '\'' +
				", movieLen='" + movieLen + '\'' +
				", showdate='" + showdate + '\'' +
				", description='" + description + '\'' +
				'}';
	}

}
