/*
 * An adapter with no rows, so a list that uses it shows only its header views.
 */
package com.brivezo.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 没有数据行的adapter：列表只显示header。
 */
public class EmptyAdapter extends AdapterBase<Object> {

	public EmptyAdapter(Context context) {
		super(context);
	}

	@Override
	public int getCount() {
		// Overrides the count taken from mData, so setData and addData do not add rows to the
		// list.
		return 0;
	}

	/**
	 * Never reached, because there are no rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(mContext);
	}
}
