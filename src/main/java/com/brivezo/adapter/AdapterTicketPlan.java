/*
 * Renders a ticket plan (showtime) as two lines: the start day and time, then the hall, screen
 * type, language and price. getView reuses the ViewHolder kept in the row's tag, and bindView
 * rebuilds both texts from the Plan each time.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.movie.Plan;
import com.brivezo.util.TextUtil;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 电影票 排期
 */
public class AdapterTicketPlan extends AdapterBase<Plan> {

	public AdapterTicketPlan(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = ViewUtil.inflate(mContext, R.layout.item_list_ticket_plan);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Plan plan = getItem(position);
		bindView(holder, plan, position);
		return convertView;
	}
	
	private void bindView(ViewHolder holder, Plan plan, int position){
		// 放映时间
		long timeLong = plan.getStarttimeLong();
		String day = TimeUtil.getDateRelativeNow(timeLong);
		// When no relative day is given, the day falls back to a month-day date, so the first line
		// is never left without a date.
		if(TextUtils.isEmpty(day)){
			day = TimeUtil.formatTime(timeLong, "M月d日");
		}
		String time = TimeUtil.formatTime(timeLong, "HH:mm");
		holder.timeText.setText(day + "  " + time);
		
		// 放映厅，2D/3D，语言，价格
		String hall = plan.getHallName();
		String type = plan.getScreenType();
		String language = plan.getLanguage();
		// Empty parts are skipped, and each kept part is followed by two spaces; for example hall
		// "1号厅", an empty type, language "国语" and price 35 give "1号厅  国语  35元".
		StringBuilder sb = new StringBuilder();
		if(!TextUtil.isEmpty(hall)){
			sb.append(hall).append("  ");
		}
		if(!TextUtil.isEmpty(type)){
			sb.append(type).append("  ");
		}
		if(!TextUtil.isEmpty(language)){
			sb.append(language).append("  ");
		}
		sb.append(plan.getPrice()).append("元");
		holder.infoText.setText(sb.toString());
	}
	
	private ViewHolder createViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.timeText = (TextView) view.findViewById(R.id.text_start_time);
		holder.infoText = (TextView) view.findViewById(R.id.text3);
		return holder;
	}

	class ViewHolder {
		TextView timeText;
		TextView infoText;
	}
}
