/*
 * Builds the account tab, with buttons for password change, member cards, product orders and movie
 * orders. A login button's label follows the login state, and it is refreshed in onResume and
 * right after a confirmed logout. Each navigation button opens its screen only when
 * UserManager.checkLogin returns true. The login button shows a logout confirmation under the same
 * check.
 */
package com.brivezo.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.brivezo.app.FragmentBase;
import com.brivezo.app.TitleLayout;
import com.brivezo.core.UserManager;
import com.brivezo.dialog.DialogUtil;
import com.brivezo.ui.product.ActivityProductOrderManager;

public class FragmentTabAccount extends FragmentBase implements View.OnClickListener {
	private TitleLayout titleLayout;
	private Button loginButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}


	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_tab_account, container, false);

		initViews(view);

		return view;
	}
	

	private void initViews(View view) {
		view.findViewById(R.id.btnUpdatePassword).setOnClickListener(this);
		view.findViewById(R.id.btnCards).setOnClickListener(this);
		
		view.findViewById(R.id.btnProduct).setOnClickListener(this);
		
		view.findViewById(R.id.btnOrderManagement).setOnClickListener(this);
		
		titleLayout = (TitleLayout) view.findViewById(R.id.layTitleBar);
		titleLayout.hideBackButton();
		titleLayout.setTitle("我的");

		loginButton = (Button) view.findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(this);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here makes the label match the login state after the user returns from
		// another screen, such as a login.
		updateLoginButton();
	}

	/**
	 * Called from onResume and after logout; loginButton must already be set by initViews.
	 */
	final void updateLoginButton() {
		if (UserManager.isLogin())
			loginButton.setText("退出登录");
		else
			loginButton.setText("登录");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnUpdatePassword :
				if (UserManager.checkLogin(mContext)) {
					ActivityCtrl.gotoSimple(mContext,
							ActivityChangePassword.class);
				}
				break;
	
			case R.id.btnCards :
				if (UserManager.checkLogin(mContext)) {
					ActivityCtrl.gotoSimple(mContext, ActivityMemberCards.class);
				}
				break;
	
			case R.id.btnOrderManagement :
				if (UserManager.checkLogin(mContext))
					ActivityCtrl.gotoSimple(mContext, ActivityOrderManager.class);
				break;
			case R.id.btnProduct :
				if (UserManager.checkLogin(mContext))
					ActivityCtrl.gotoSimple(mContext, ActivityProductOrderManager.class);
				break;
	
			case R.id.btnLogin :
				// The confirmation dialog appears only when checkLogin returns true, and logging
				// out happens only after the positive button is pressed.
				if(UserManager.checkLogin(mContext)) {
					DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserManager.logout();
							// The label is updated here because closing a dialog does not resume
							// the fragment, so onResume would not refresh it.
							updateLoginButton();
						}
					};
					DialogUtil.showDialog(mContext, "确定要退出登录吗？", "确定",
											yesListener, "取消", null);
				} 
				break;
			default :
				break;

		}

	}

}
