/*
 * Lists the member cards bound to the account, and lets the user bind another or open one. A
 * process-wide flag, MovieApp.sRefreshMembercardList, links this screen to the others. Setting it,
 * here after a successful bind or elsewhere, makes the next onResume clear it and reload. The list
 * loads through MemberQuery into the nested MemberCardAdapter. A tap passes the chosen card to
 * ActivityCtrl.gotoMemberCard.
 */
package com.brivezo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brivezo.app.ActivityBaseCommonTitle;
import com.brivezo.app.MovieApp;
import com.brivezo.improver.prl.IOnRefreshListener;
import com.brivezo.improver.prl.ListViewHelper;
import com.brivezo.improver.prl.PRListView;
import com.brivezo.model.MemberCard;
import com.brivezo.net.query.Query.MemberQuery;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.ViewUtil;
import com.brivezo.widget.adapter.AdapterBase;

import java.util.List;

/**
 * 我的会员卡
 */
public class ActivityMemberCards extends ActivityBaseCommonTitle implements AdapterView.OnItemClickListener,
		IOnRefreshListener {

	/** 绑定会员卡的请求码 */
	private static final int REQUEST_BIND = 1001;

	PRListView listView;
	MemberCardAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_cards);

		adapter = new MemberCardAdapter(this);

		initViews();

		// The title bar's action button opens the bind screen for a result, so onActivityResult
		// can tell when a card was bound.
		layTitleBar.displayActionButton("绑定会员卡", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, ActivityMemberCardBind.class), REQUEST_BIND);
			}
		});
	}

	private void initViews() {
		listView = (PRListView) findViewById(R.id.activity_list_view);
		listView.setAdapter(adapter);
		listView.setLoadingTip("正在查询绑定的会员卡，请稍候...");
		listView.setNoDataTip("亲，还没有绑定的会员卡\n点击右上角绑定会员卡吧～");
		listView.setOnItemClickListener(this);
		listView.setIOnRefreshListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 绑定成功后在 onResume 中刷新列表
		if (requestCode == REQUEST_BIND && resultCode == RESULT_OK) {
			// On return, onActivityResult runs before onResume, so the flag set here is seen by
			// that onResume.
			MovieApp.sRefreshMembercardList = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 绑定、解绑或充值后刷新
		if (adapter.isEmpty() || MovieApp.sRefreshMembercardList) {
			// The flag is cleared before loading, so one change causes one reload and not one per
			// resume.
			MovieApp.sRefreshMembercardList = false;
			listView.showLoadingProgress();
			loadCards();
		}
	}

	private void loadCards() {
		MemberQuery.queryBindedCards(mContext, new SimpleRespondListener<List<MemberCard>>() {

			@Override
			public void onSuccess(List<MemberCard> cards) {
				ListViewHelper.handleResult(mContext, listView, adapter, cards);
			}

			@Override
			public void onFailure(int errCode, String errMsg, HttpResult result) {
				ListViewHelper.handleResult(mContext, listView, adapter, null);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list's positions count its header views, so subtracting them gives the index into
		// the adapter's data.
		ActivityCtrl.gotoMemberCard(mContext, adapter.getItem(position - listView.getHeaderViewsCount()));
	}

	@Override
	public void onRefresh() {
		loadCards();
	}

	@Override
	public void loadMore() {
	}

	/**
	 * 会员卡列表：卡名和卡号
	 */
	static class MemberCardAdapter extends AdapterBase<MemberCard> {

		MemberCardAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is; both labels are set again on every call, so no
			// text from an earlier card remains.
			if (convertView == null) {
				convertView = ViewUtil.inflate(mContext, R.layout.item_list_bound_card);
			}
			MemberCard card = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_cardname)).setText(card.getCardName());
			((TextView) convertView.findViewById(R.id.tv_cardno)).setText("卡号：" + card.getCardNo());
			return convertView;
		}
	}
}
