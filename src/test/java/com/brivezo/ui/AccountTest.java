/*
 * Walks the account screens as a user would: the account tab of ActivityHome, login, registration,
 * password reset and password change. Each screen is driven by typing into EditTexts and clicking
 * buttons. Results are checked through UserManager, toasts and the next started intent. SMS codes
 * are read back with server.lastCode, and each test uses its own phone number so registrations do
 * not collide. Countdowns are advanced with the main looper's idleFor instead of real time.
 */
package com.brivezo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.net.query.Query;
import com.brivezo.ui.product.ActivityProductOrderManager;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.net.wrapper.SimpleRespondListener;
import com.brivezo.util.MD5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Consumer;

public class AccountTest extends AppTestBase {

	/** The entries need a login; logged in they open their screens; logging out asks first. */
	@Test
	public void accountTabEntriesAndLogout() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		selectCity("110100", "北京");
		ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class,
				new Intent().putExtra(ActivityHome.EXTRA_SHOW_TAB, ActivityHome.Tab.privilege)).setup();
		ActivityHome home = c.get();
		HomeTest.awaitUpdateCheck(); // its dialog comes before the logout one
		Button loginButton = home.findViewById(R.id.btnLogin);
		assertEquals("登录", loginButton.getText().toString());
		// While logged out, the cards entry leads to ActivityLogin instead of its own screen.
		home.findViewById(R.id.btnCards).performClick();
		assertStarted(home, ActivityLogin.class);

		login();
		// Pausing and resuming makes the tab read the login state again, which changes the button
		// text.
		c.pause().resume();
		assertEquals("退出登录", loginButton.getText().toString());
		// entries[i] must open screens[i], so the two arrays stay in the same order.
		int[] entries = { R.id.btnUpdatePassword, R.id.btnCards, R.id.btnOrderManagement, R.id.btnProduct };
		Class<?>[] screens = { ActivityChangePassword.class, ActivityMemberCards.class, ActivityOrderManager.class,
				ActivityProductOrderManager.class };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertStarted(home, screens[i]);
		}
		loginButton.performClick();
		// The logout click opens a confirm dialog instead of logging out at once.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(textOf(dialog.getWindow().getDecorView()).contains("确定要退出登录吗？"));
		dialog.findViewById(R.id.btn_positive).performClick();
		assertFalse(UserManager.isLogin());
		assertEquals("登录", loginButton.getText().toString());
	}

	/** A wrong password is refused with the server's message; the right one logs in and the phone is remembered. */
	@Test
	public void loginRemembersPhone() throws Exception {
		ActivityLogin login = start(ActivityLogin.class, new Intent());
		type(login, R.id.phone_input, PHONE);
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		waitUntil(() -> ShadowToast.showedToast("手机号或密码错误"));
		assertFalse(UserManager.isLogin());
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitUntil(login::isFinishing);
		// A successful login finishes with RESULT_OK for the caller.
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PHONE, UserManager.getUserName());
		ActivityLogin again = start(ActivityLogin.class, new Intent());
		// A fresh login screen fills in the remembered phone.
		assertEquals(PHONE, ((EditText) again.findViewById(R.id.phone_input)).getText().toString());
	}

	/** The SMS code starts a 60 s countdown; registering with it logs the new user in. */
	@Test
	public void registerWithSmsCode() throws Exception {
		String phone = "13900000023";
		ActivityRegister reg = start(ActivityRegister.class, new Intent());
		type(reg, R.id.phone_edit, phone);
		Button codeButton = reg.findViewById(R.id.validcode_button);
		codeButton.performClick();
		// The button shows the remaining seconds once the code is sent; one second of looper time
		// takes it from 60 to 59.
		waitUntil(() -> "60秒".equals(codeButton.getText().toString()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒", codeButton.getText().toString());
		// Read after the first request, so the equality check below shows the second click sent no
		// new code.
		String code = server.lastCode(phone);
		codeButton.performClick(); // still counting: no new code
		assertTrue(ShadowToast.showedToast("验证码已发送，请等待倒计时结束后再获取"));
		// Sixty more seconds end the countdown and restore the button's label.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", codeButton.getText().toString());
		assertEquals(code, server.lastCode(phone));

		type(reg, R.id.password_edit, "abcdef");
		type(reg, R.id.confirm_password_edit, "abcdef");
		type(reg, R.id.validcode_edit, code);
		reg.findViewById(R.id.register_button).performClick();
		waitUntil(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(phone, UserManager.getUserName());
	}

	/** A forgotten password is reset with the SMS code, then the user is logged in with the new one. */
	@Test
	public void resetPasswordWithSmsCode() throws Exception {
		String phone = "13900000024";
		register(phone, "111111");
		ActivityFindPassword find = start(ActivityFindPassword.class, new Intent());
		type(find, R.id.et_phone, phone);
		Button codeButton = find.findViewById(R.id.btn_get_identify);
		codeButton.performClick();
		waitUntil(() -> "60秒".equals(codeButton.getText().toString()));
		type(find, R.id.et_password, "222222");
		type(find, R.id.et_confirm, "222222");
		type(find, R.id.et_identify_code, server.lastCode(phone));
		find.findViewById(R.id.btn_submit).performClick();
		waitUntil(find::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
		assertEquals(phone, UserManager.getUserName());
	}

	/** A changed password logs in again; when that login fails the user is logged out and sent to login. */
	@Test
	public void changePasswordThenLogin() throws Exception {
		String phone = "13900000025";
		register(phone, "111111");
		boolean[] done = new boolean[1];
		// A direct login gives the account a token to compare against after the change.
		Query.UserQuery.login(MovieApp.sInstance, phone, MD5.makeMd5("111111"), ok -> done[0] = ok);
		waitUntil(() -> done[0]);
		String oldToken = UserManager.getToken();

		ActivityChangePassword change = changePassword("111111", "333333");
		waitUntil(change::isFinishing);
		assertTrue(ShadowToast.showedToast("密码已更新"));
		// A token different from the old one shows the app logged in again with the new password.
		assertTrue(UserManager.isLogin() && !oldToken.equals(UserManager.getToken()));

		// the stored phone is not the token's account, so the login after the change fails
		UserManager.login("13900000026", UserManager.getToken());
		change = changePassword("333333", "444444");
		// The failed login after the change logs the user out and starts ActivityLogin from the
		// change screen.
		waitUntil(() -> !UserManager.isLogin());
		assertStarted(change, ActivityLogin.class);
	}

	/**
	 * Fills the old, new and confirm fields and submits; the result is asynchronous, so callers
	 * wait on it.
	 */
	private static ActivityChangePassword changePassword(String oldPwd, String newPwd) {
		ActivityChangePassword change = start(ActivityChangePassword.class, new Intent());
		type(change, R.id.change_password_old, oldPwd);
		type(change, R.id.change_password_new, newPwd);
		type(change, R.id.change_password_confirm, newPwd);
		change.findViewById(R.id.btn_change_password_submit).performClick();
		return change;
	}

	/** Registers a user through the app's queries, with the code the server sent. */
	private static void register(String phone, String pwd) throws Exception {
		// The code is requested first so that server.lastCode has one to register with.
		call(l -> Query.ValidcodeQuery.registerValidcode(MovieApp.sInstance, phone, l));
		call(l -> Query.UserQuery.register(MovieApp.sInstance, phone, MD5.makeMd5(pwd), server.lastCode(phone), l));
	}

	/**
	 * Passes a listener into the query and waits; only onSuccess ends the wait.
	 */
	private static void call(Consumer<IRespondListener<Void>> query) throws Exception {
		boolean[] done = new boolean[1];
		query.accept(new SimpleRespondListener<Void>() {
			@Override
			public void onSuccess(Void v) {
				done[0] = true;
			}
		});
		waitUntil(() -> done[0]);
	}

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Compares by class name the next intent started from the given activity.
	 */
	private static void assertStarted(Activity from, Class<?> screen) {
		assertEquals(screen.getName(), nextStarted(from).getComponent().getClassName());
	}
}
