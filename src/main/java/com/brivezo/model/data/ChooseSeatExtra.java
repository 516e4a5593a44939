/*
 * Bundles a plan with its movie and cinema as one Serializable value for the seat-choosing screen.
 * ExtraDataHelper builds it either from the three parts or from a pay extra's plan.
 */
package com.brivezo.model.data;

import com.brivezo.model.Cinema;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;

import java.io.Serializable;

/**
 * 选座页面的 extra data：放映计划及其电影、影院
 */
public class ChooseSeatExtra implements Serializable {
	/**
	 * Any of the three references may be null; the setters store whatever they are given.
	 */
	private static final long serialVersionUID = 7007145164057095462L;
	/** 放映计划 */
	private Plan plan;
	/** 电影 */
	private Movie movie;
	/** 影院 */
	private Cinema cinema;

	public Plan getPlan() {
		return plan;
	}
	public void setPlan(Plan plan) {
		this.plan = plan;
	}
	public Movie getMovie() {
		return movie;
	}
	public void setMovie(Movie movie) {
		this.movie = movie;
	}
	public Cinema getCinema() {
		return cinema;
	}
	public void setCinema(Cinema cinema) {
		this.cinema = cinema;
	}

	@Override
	public String toString() {
		return "ChooseSeatExtra{" +
				"plan=" + plan +
				", movie=" + movie +
				", cinema=" + cinema +
				'}';
	}

}
