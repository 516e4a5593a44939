/*
 * Renders movie ticket orders as rows showing the movie name, cinema name, a composed show-time
 * line and a coloured status label. getView reuses a ViewHolder kept in the row's tag, and
 * bindView reads everything from the order's Plan. A missing plan, movie or cinema blanks the
 * matching text so stale values from a recycled row are not shown. bindStatus then maps the
 * order's status code to a label and colour.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivezo.model.Cinema;
import com.brivezo.model.TicketOrder;
import com.brivezo.model.movie.Movie;
import com.brivezo.model.movie.Plan;
import com.brivezo.util.TimeUtil;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

/**
 * 电影票 订单
 */
public class AdapterTicketOrder extends AdapterBase<TicketOrder> {
	
	public AdapterTicketOrder(Context context) {
		super(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(null == convertView){
			convertView = ViewUtil.inflate(mContext, R.layout.item_list_ticket_order);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TicketOrder order = getItem(position);
		bindView(holder, order);
		
		return convertView;
	}
	
	private void bindView(ViewHolder holder, TicketOrder order) {
		Plan plan = order.getPlan();
		// Movie name, cinema name and show time come from the plan; without one they are cleared.
		if(null != plan){
			Movie movie = plan.getMovie();
			// 电影名称
			if(null != movie){
				holder.movieName.setText(movie.getMovieName());
			} else {
				holder.movieName.setText("");
			}
			// 影院名称
			Cinema cinema = plan.getCinema();
			if(null != cinema){
				holder.cinemaName.setText(cinema.getCinemaName());
			} else {
				holder.cinemaName.setText("");
			}
			// 电影票时间
			long showTimeLong = plan.getFeatureTimeLong();
			// The relative day may be empty; it is then left out and the line starts with the
			// formatted time.
			String day = TimeUtil.getDateRelativeNow(showTimeLong);
			// The pattern ends with a space so that the screen type or language that follows is
			// separated from the time.
			String time = TimeUtil.formatTime(showTimeLong, "M月d日 HH:mm ");
			String screenType = plan.getScreenType();
			String language = plan.getLanguage();
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(day)) {
				sb.append(day);
				sb.append(" ");
			}
			sb.append(time);
			// Each optional part is followed by one space; with no day, screen type "3D" and no
			// language, the text is the formatted time followed by "3D ", trailing space included.
			if (!TextUtils.isEmpty(screenType)) {
				sb.append(screenType);
				sb.append(" ");
			}
			if (!TextUtils.isEmpty(language)) {
				sb.append(language);
				sb.append(" ");
			}
			holder.showTime.setText(sb);
		} else {
			holder.movieName.setText("");
			holder.cinemaName.setText("");
			holder.showTime.setText("");
		}
		// 订单状态
		bindStatus(holder, order);
	}

	/**
	 * 根据订单状态显示相关信息
	 */
	private void bindStatus(ViewHolder holder, TicketOrder order) {
		String status = order.getOrderStatus();
		if ("1".equals(status)) { // 未支付
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("未支付");
			holder.statusText.setTextColor(getColor(R.color.hint_color_yellow));
		} else if ("2".equals(status)) { // 已取消
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("已取消");
			holder.statusText.setTextColor(getColor(R.color.hint_color_gray));
		} else if ("3".equals(status)) { // 出票中
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("出票中");
			holder.statusText.setTextColor(getColor(R.color.hint_color_green));
		} else if ("4".equals(status)) { // 出票成功
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("购票成功");
			holder.statusText.setTextColor(getColor(R.color.hint_color_green));
		} else if ("5".equals(status)) { // 出票失败
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("购票失败");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else if ("6".equals(status)) { // 出票失败
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("购票失败");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else if ("9".equals(status)) { // 已退款
			holder.statusText.setVisibility(View.VISIBLE);
			holder.statusText.setText("已退款");
			holder.statusText.setTextColor(getColor(R.color.hint_color_red));
		} else { // 未知
			holder.statusText.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The three generic text ids hold, in order, the movie name, the cinema name and the show
	 * time.
	 */
	private ViewHolder createViewHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.movieName = (TextView) view.findViewById(R.id.text1);
		holder.cinemaName = (TextView) view.findViewById(R.id.text2);
		holder.showTime = (TextView) view.findViewById(R.id.text3);
		holder.statusText = (TextView) view.findViewById(R.id.text_status);
		return holder;
	}

	class ViewHolder {
		TextView movieName;
		TextView cinemaName;
		TextView showTime;
		TextView statusText;
	}
}
