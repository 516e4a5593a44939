/*
 * Hosts the main screen as four fragment tabs and acts as a routing hub. onCreate builds the tab
 * host from four parallel arrays indexed by position, selects the movie tab and starts an update
 * check. Each onResume first sends the user to city selection if no city is chosen. Otherwise it
 * consumes one-shot extras that pick a tab or forward to another activity, removing them so they
 * act only once. The update listener stores its response in updateResponse so the dialog can still
 * be shown after the storage permission result arrives with request code 7.
 */
package com.brivezo.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.brivezo.app.HomepagerActivity;
import com.brivezo.app.MovieApp;
import com.brivezo.core.PermissionManager;
import com.brivezo.dialog.BrivezoAlertDialog;
import com.brivezo.util.ToastUtil;
import com.brivezo.util.ViewUtil;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * Main application activity holds four tabs: movie, cinemas, products and account.
 */
public class ActivityHome extends HomepagerActivity implements TabHost.OnTabChangeListener {

	/**
	 * Keys read in onResume: EXTRA_SHOW_TAB carries a Tab as a Serializable,
	 * EXTRA_FORWARD_ACTIVITY carries an Activity class, and EXTRA_DATA carries an optional Bundle
	 * that is copied onto the forwarded intent.
	 */
	public static final String EXTRA_SHOW_TAB = "extra_show_tab";
	public static final String EXTRA_FORWARD_ACTIVITY = "extra_forward_activity";
	public static final String EXTRA_DATA = "extra_data";

	public enum Tab {
		// tab values
		movie("movie"), cinema("cinema"), product("product"), privilege("privilege");

		/**
		 * Used as the tab tag in newTabSpec and setCurrentTabByTag, so each value must be unique
		 * among the tabs.
		 */
		String value;

		Tab(String value) {
			this.value = value;
		}
	}

	/**
	 * tabs, tabIcons, tabLabels and tabFragments are parallel arrays, where index i of each
	 * describes the same tab. All four must keep the same length and order; for example, index 3
	 * pairs Tab.privilege with FragmentTabAccount.
	 */
	private static final Tab[] tabs = new Tab[] { Tab.movie, Tab.cinema, Tab.product, Tab.privilege };

	private static final int[] tabIcons = new int[] { R.drawable.tab_icon_movie,
			R.drawable.tab_icon_cinema, R.drawable.tab_icon_product, R.drawable.tab_iocn_member };

	private static final int[] tabLabels = new int[] { R.string.tab_label_movie,
			R.string.cinemas, R.string.tab_label_product, R.string.my };

	private static final Class<?>[] tabFragments = new Class<?>[] {
			FragmentTabMovie.class, FragmentTabCinemas.class, FragmentTabProduct.class, FragmentTabAccount.class };

	// The Android Support v4's version of FragmentTabHost
	private FragmentTabHost tabHost;

	private final Tab defaultTab = Tab.movie; // 默认页面
	
	/**
	 * Stays null until a check reports an update; kept so onRequestPermissionsResult can show the
	 * dialog later.
	 */
	UpdateResponse updateResponse;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		initTabHost();

		// 检查更新
		initUpdate();
		// initUpdate runs first so the listener is registered before the check is requested and
		// receives its result.
		UmengUpdateAgent.update(this);
	}

	private void initUpdate() {
		// 禁止自动弹出更新框
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
						switch (updateStatus) {
							case UpdateStatus.Yes: // has update
								updateResponse = updateInfo;

								// With storage permission the dialog is shown at once. Otherwise
								// the response stays in updateResponse and permission is requested
								// with code 7. When a rationale is due, a non-cancelable dialog is
								// shown first and its button makes the request.
								if (PermissionManager.hasSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
								} else {
									if (PermissionManager.shouldRationale(ActivityHome.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
										BrivezoAlertDialog.Builder builder = new BrivezoAlertDialog.Builder(mContext);
										builder.setMessage("应用需要访问外部存储用来下载更新。。");
										builder.setCancelable(false);
										builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												PermissionManager.requestPermission(ActivityHome.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7);
											}
										});
										builder.create().show();
									} else {
										PermissionManager.requestPermission(ActivityHome.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
												7);
									}
								}
								break;
							case UpdateStatus.No: // has no update
								break;
							// Only a timeout gives feedback; No and any other status are ignored.
							case UpdateStatus.Timeout: // time out
								Toast.makeText(mContext, "检查更新超时", Toast.LENGTH_SHORT).show();
								break;
						}
					}
				});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Set by createFinishIntent. setIntent is not called here, so onResume keeps reading the
		// extras of the intent that created this instance.
		if (intent != null && intent.getBooleanExtra("finish_key", false)) {
			finish();
		}
	}

	private void initTabHost() {
		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setOnTabChangedListener(this);
		// setup must run before addTab, which is why initTabIndicators and the default tab
		// selection follow it.
		tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

		// initialize tabs
		initTabIndicators();
		// select default tab
		tabHost.setCurrentTabByTag(defaultTab.value);
	}

	/**
	 * 初始化tabhost的indicator
	 */
	public void initTabIndicators() {
		// Each pass inflates a fresh indicator view, because a view can have only one parent. The
		// fragment class is registered under the tab's value as its tag, with no arguments.
		for (int i = 0; i < tabs.length; i++) {
			View tabIndicator = ViewUtil.inflate(mContext, R.layout.view_tab_indicator);

			ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
			tabIcon.setImageResource(tabIcons[i]);

			TextView tabLabel = (TextView) tabIndicator.findViewById(R.id.tab_label);
			tabLabel.setText(tabLabels[i]);

			FragmentTabHost.TabSpec tabSpec = tabHost.newTabSpec(tabs[i].value)
					.setIndicator(tabIndicator);

			tabHost.addTab(tabSpec, tabFragments[i], null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 检查城市选择情况
		if (!MovieApp.isSelectedCity()) {
			// When no city is chosen, the tab and forward extras are left on the intent, so a
			// later onResume handles them once a city is set.
			ActivityCtrl.gotoSimple(mContext, ActivityChooseCity.class);
		} else {
			Intent intent = getIntent();
			// 检查切换默认的TAB
			if (intent.hasExtra(EXTRA_SHOW_TAB)) {
				// The extra is removed after use so the switch happens once; without the removal,
				// every resume would reset the tab.
				Tab tab = (Tab) intent.getSerializableExtra(EXTRA_SHOW_TAB);
				selectTab(tab);
				intent.removeExtra(EXTRA_SHOW_TAB);
			}
			// 检查转发页面
			if (intent.hasExtra(EXTRA_FORWARD_ACTIVITY)) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> activityClass =
						(Class<? extends Activity>) intent.getSerializableExtra(EXTRA_FORWARD_ACTIVITY);
				Bundle data = intent.getBundleExtra(EXTRA_DATA);

				// Removed before starting the target so that returning to this screen does not
				// forward again.
				intent.removeExtra(EXTRA_FORWARD_ACTIVITY);

				Intent fwdIntent = new Intent(mContext, activityClass);
				// 转发数据
				if (data != null) {
					fwdIntent.putExtras(data);
				}
				startActivity(fwdIntent);
			}
		}
	}

	/**
	 * 跳转到指定的TAB页
	 *
	 * @param tab TAB页
	 */
	private void selectTab(Tab tab) {
		// tab must be non-null; its value is the tag given to the tab in initTabIndicators.
		tabHost.setCurrentTabByTag(tab.value);
	}

	@Override
	public void onTabChanged(String tabId) {

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Code 7 matches the request made in the update listener; any other code goes to the
		// superclass.
		if (requestCode == 7) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (this.updateResponse != null) UmengUpdateAgent.showUpdateDialog(mContext, this.updateResponse);

			} else {
				ToastUtil.showShort(mContext, "您拒绝了访问外部存储的权限，暂不能为您下载更新");
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * With finish true, the existing home instance closes itself in onNewIntent. With false, it is
	 * only brought to the front, with the activities above it cleared.
	 */
	public static Intent createFinishIntent(Context context, boolean finish) {
		Intent intent = new Intent();
		intent.setClass(context, ActivityHome.class);
		intent.putExtra("finish_key", finish);
		// FLAG_ACTIVITY_CLEAR_TOP: 如果TaskStack中存在相同activity实例，
		// 则将其上面的所有Activity进行finish
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_ACTIVITY_SINGLE_TOP: 如果TaskStack中存在相同Activity实例，
		// 则不重新建立实例
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return intent;
	}
}
