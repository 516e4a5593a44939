/*
 * Lists cinema goods with -/+ buttons and records the chosen quantity of each row in a sparse map
 * keyed by list position. Button taps change that map, rebind the rows and notify the listener.
 * getSelectedProducts walks the positions in order and wraps each counted row as ProductData. The
 * two limits are checked only when plus is tapped.
 */
package com.brivezo.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivezo.model.Goods;
import com.brivezo.model.data.ProductData;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.ArrayList;
import java.util.List;

/**
 * 影院卖品列表：每种卖品可用 -/+ 选择数量
 * <p/>
 * The counts belong to the rows loaded now: new data clears them. Limits from setLimitCount cap
 * how many kinds may be chosen and how many of each kind; 0 or less means no limit.
 */
public class AdapterCinemaProduct extends AdapterBase<Goods> implements View.OnClickListener {

	// 卖品图片宽度 & 高度
	private final int imageWidth = dp2px(60);
	private final int imageHeight = dp2px(60);

	/** 每行（按位置）选择的数量，没有选择的行不在其中 */
	private final SparseIntArray counts = new SparseIntArray();

	/** 最多可选的卖品种类数 */
	private int classCount;
	/** 每种卖品最多可选的数量 */
	private int maxCount;

	/**
	 * Null means count changes are not reported to anyone.
	 */
	private IAdapterProductListener listener;

	public AdapterCinemaProduct(Context context) {
		super(context);
	}

	public void setIAdapterProductListener(IAdapterProductListener listener) {
		this.listener = listener;
	}

	/**
	 * @param classCount 最多可选的卖品种类数
	 * @param maxCount   每种卖品最多可选的数量
	 */
	public void setLimitCount(int classCount, int maxCount) {
		// New limits apply from the next plus tap. Counts already above a lower new limit are
		// kept, and minus still reduces them.
		this.classCount = classCount;
		this.maxCount = maxCount;
	}

	/**
	 * New rows start with nothing chosen; when counts are dropped the listener hears it, so a
	 * shown total does not go stale.
	 */
	@Override
	public void setData(List<Goods> data) {
		// Checked before clearing, so the listener hears about it only when something was dropped.
		// Loading data over an empty selection stays silent.
		boolean hadSelection = counts.size() > 0;
		counts.clear();
		super.setData(data);
		if (hadSelection && listener != null) {
			listener.onProductCountChanged();
		}
	}

	/**
	 * @return 选择了数量的卖品，按列表顺序；没有选择时为空列表
	 */
	public List<ProductData> getSelectedProducts() {
		List<ProductData> selected = new ArrayList<ProductData>();
		for (int position = 0; position < getCount(); position++) {
			// SparseIntArray.get returns 0 for a position with no entry, which the count > 0 test
			// skips.
			int count = counts.get(position);
			if (count > 0) {
				ProductData data = new ProductData();
				data.goods = getItem(position);
				data.count = count;
				selected.add(data);
			}
		}
		return selected;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = View.inflate(mContext, R.layout.item_list_cinema_product, null);
			holder = createViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Goods goods = getItem(position);
		bindView(holder, goods, position);

		// The buttons carry the row's position, read back on click.
		holder.minusButton.setTag(R.id.item_row_data, Integer.valueOf(position));
		holder.minusButton.setOnClickListener(this);
		holder.plusButton.setTag(R.id.item_row_data, Integer.valueOf(position));
		holder.plusButton.setOnClickListener(this);
		return convertView;
	}

	private void bindView(ViewHolder holder, Goods goods, int position) {
		// 卖品图片
		loadImage(holder.image, goods.getGoodsImg(), imageWidth, imageHeight);
		// 卖品名称
		holder.name.setText(goods.getGoodsName());
		// 价格
		holder.price.setText("￥" + goods.getPrice() + "元");
		// 数量
		int count = counts.get(position);
		holder.count.setText(String.valueOf(count));
		// Minus is disabled at zero, so a row's count cannot go negative from the UI.
		holder.minusButton.setEnabled(count > 0);
	}

	@Override
	public void onClick(View v) {
		// The tag holds the position of the row the button was last bound to.
		int position = ((Integer) v.getTag(R.id.item_row_data)).intValue();
		int count = counts.get(position);
		if (v.getId() == R.id.btn_plus) {
			// A new kind is refused only when this row has no count yet and the rows already
			// chosen reach classCount. With classCount 2 and two kinds chosen, a third kind's plus
			// shows the toast, but adding more of a chosen kind passes.
			if (count == 0 && classCount > 0 && counts.size() >= classCount) {
				toastShort("每单最多只能选择" + classCount + "种卖品");
				return;
			}
			// With maxCount 3, a row at 3 stays at 3 and the toast is shown.
			if (maxCount > 0 && count >= maxCount) {
				toastShort("每种卖品最多只能选择" + maxCount + "份");
				return;
			}
			counts.put(position, count + 1);
		} else if (v.getId() == R.id.btn_minus) {
			if (count <= 0) {
				return;
			}
			// Deleting the entry at 1, rather than storing 0, keeps counts.size() equal to the
			// number of chosen kinds, which the classCount check depends on.
			if (count == 1) {
				counts.delete(position);
			} else {
				counts.put(position, count - 1);
			}
		} else {
			// A click from any other view changes nothing and notifies no one.
			return;
		}
		// Rebinds every row, so the count text and the minus button's enabled state follow the new
		// value.
		notifyDataSetChanged();
		if (listener != null) {
			listener.onProductCountChanged();
		}
	}

	private ViewHolder createViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.image = (ImageView) view.findViewById(R.id.image_goods);
		holder.name = (TextView) view.findViewById(R.id.text_goods_name);
		holder.price = (TextView) view.findViewById(R.id.text_goods_price);
		holder.count = (TextView) view.findViewById(R.id.text_count);
		holder.minusButton = (Button) view.findViewById(R.id.btn_minus);
		holder.plusButton = (Button) view.findViewById(R.id.btn_plus);
		return holder;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView count;
		Button minusButton;
		Button plusButton;
	}

	/**
	 * 卖品数量变化的监听
	 */
	public interface IAdapterProductListener {
		void onProductCountChanged();
	}
}
