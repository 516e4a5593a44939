/*
 * Startup screen that gates entry on phone-state and external-storage permissions, then after a
 * one-second delay runs one-time app initialisation and opens ActivityHome. If both permissions
 * are already held, it schedules the next screen and starts GPS location at once. Otherwise it
 * requests them with code 8, first showing a non-cancelable explanation when a rationale is due. A
 * denied storage grant makes it rebuild the image loader with an in-memory cache configuration.
 */
package com.brivezo.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.brivezo.app.ActivityBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.Configurators;
import com.brivezo.core.PermissionManager;
import com.brivezo.core.UMeng;
import com.brivezo.dialog.BrivezoAlertDialog;
import com.brivezo.lib.map.MapLocationManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brivezo.util.ToastUtil;

/**
 * 应用启动页
 */
public class ActivityLoading extends ActivityBase {

	private Handler handler = new Handler();

	/**
	 * Passed to MovieApp.initOnLoading; nothing here changes it, so it is always true.
	 */
	private boolean showSplash = true;

	/**
	 * Order matters: indexes 0 and 1 are read individually for the rationale checks below.
	 */
	static final String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		UMeng.event(mContext, "event_launch");

		// Android6.0处理权限的关键代码
		Configurators.init(this);
		if (PermissionManager.hasSelfPermission(mContext, permissions)) {
			scheduleNextScreen();
			MapLocationManager.getInstance(MovieApp.sInstance).startGPSLocate(MovieApp.sInstance);
		} else {
			// Requests directly only when neither permission needs a rationale; if either does,
			// the dialog explains both first.
			if (!PermissionManager.shouldRationale(this, permissions[0]) &&
					!PermissionManager.shouldRationale(this, permissions[1])) {
				PermissionManager.requestPermission(this, permissions, 8);
			} else {
				BrivezoAlertDialog.Builder builder = new BrivezoAlertDialog.Builder(mContext);
				builder.setTitle("存储和电话权限");
				builder.setMessage("我们将访问外部存储来提升应用性能，并将收集您的手机型号和系统版本来统计数据，这都需要您的授权");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PermissionManager.requestPermission(ActivityLoading.this, permissions, 8);
					}
				});
				builder.setCancelable(false);
				builder.create().show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed so the user cannot leave during startup; other keys go to the
		// superclass.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 安排下一个界面切换
	 */
	private void scheduleNextScreen() {
		// Runs on the main thread after 1000 ms. MovieApp.isInited keeps initialisation from
		// repeating if this is scheduled more than once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 初始化
				if (!MovieApp.isInited()) {
					MovieApp.initOnLoading(ActivityLoading.this, showSplash);
				}

				if (MovieApp.isLogined()) {
					gotoActivity(ActivityLoading.this, ActivityHome.class, true);
				} else {
					gotoActivity(ActivityLoading.this, ActivityHome.class, true);
				}
			}
		}, 1000);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 5:
				scheduleNextScreen();
				break;
			case 7:
				if (grantResults[0] != PackageManager.PERMISSION_GRANTED) initImageLoader();
				scheduleNextScreen();
			case 8:
				// Results are matched by name rather than by fixed index, since permissions and
				// grantResults are parallel arrays in request order. A denied storage grant
				// triggers the toast and the image loader rebuild.
				for (int i = 0; i < permissions.length; i++)
					if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							&& grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						ToastUtil.showShort(mContext.getApplicationContext(), "你拒绝了访问外部存储的权限，这将导致一定的性能损失");
						initImageLoader();
					}
				Log.d(TAG, "onRequestPermissionsResult: group");
				scheduleNextScreen();
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				scheduleNextScreen();
				break;
		}
	}

	private void initImageLoader() {
		// The current instance is torn down first so that init below starts from an unconfigured
		// loader.
		ImageLoader.getInstance().destroy();

		// create global configuration and initialize ImageLoader with this
		// configuration
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 6);
		DisplayImageOptions.Builder displayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().resetViewBeforeLoading();
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				// 队列处理：先进后出
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(displayImageOptions.build())
				// limit memory occupy
				.memoryCacheSize(memClass);
		if (Configurators.isDebuggable()) {
			config.enableLogging();
		}

		// The same options are built again and published for adapters, separate from the loader's
		// default.
		MovieApp.sDisplayOptionsForAdapter = displayImageOptions.build();

		ImageLoader.getInstance().init(config.build());
	}
}
