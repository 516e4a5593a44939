/*
 * Wraps the plans returned for one movie, cinema and day; MovieQuery.queryPlans parses the reply
 * into this single object rather than into a list.
 */
package com.brivezo.model.movie;

import java.io.Serializable;
import java.util.List;

/**
 * 某电影在某影院某一天的放映计划列表
 */
public class MoviePlan implements Serializable {
	private static final long serialVersionUID = 8073436077787560320L;
	/**
	 * 放映计划列表；没有计划时可能为 null
	 */
	private List<Plan> planInfo;

	public List<Plan> getPlanInfo() {
		return planInfo;
	}
	public void setPlanInfo(List<Plan> planInfo) {
		this.planInfo = planInfo;
	}

	@Override
	public String toString() {
		return "MoviePlan{" +
				"planInfo=" + planInfo +
				'}';
	}

}
