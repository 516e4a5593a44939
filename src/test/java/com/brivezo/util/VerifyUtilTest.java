/*
 * Runs VerifyUtil's checks on EditText views made with the app instance, and reads Robolectric's
 * toast record for the message each failure shows. The count taken after the phone cases proves
 * that passing inputs add no toast.
 */
package com.brivezo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VerifyUtilTest extends AppTestBase {

	/** Phone: 11 digits starting with 1 (spaces trimmed); passwords: empty and shorter than the minimum; code: blank. */
	@Test
	public void inputRules() {
		assertFalse(VerifyUtil.isPhoneEnable(MovieApp.sInstance, edit("")));
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Each breaks one rule: ten digits, twelve digits, a first digit other than 1, and a
		// letter.
		for (String bad : new String[] { "1380013800", "138001380001", "23800138000", "1380013800a" }) {
			assertFalse(bad, VerifyUtil.isPhoneEnable(MovieApp.sInstance, edit(bad)));
			assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		}
		int toasts = ShadowToast.shownToastCount();
		assertTrue(VerifyUtil.isPhoneEnable(MovieApp.sInstance, edit(" 13800138000 ")));

		assertTrue(VerifyUtil.isPasswordEmpty(MovieApp.sInstance, edit(""), "请输入密码"));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// A single space counts as a password, while two spaces still count as an empty code
		// further down.
		assertFalse(VerifyUtil.isPasswordEmpty(MovieApp.sInstance, edit(" "), "请输入密码"));
		assertFalse(VerifyUtil.isPasswordLess(MovieApp.sInstance, 6, edit("123456"), edit("abcdef")));
		// Only the empty password has toasted since the count; the valid phone, the space and the
		// long enough passwords stayed silent.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		// The second field has five characters, one under the minimum of 6.
		assertTrue(VerifyUtil.isPasswordLess(MovieApp.sInstance, 6, edit("123456"), edit("12345")));
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

		assertTrue(VerifyUtil.isValidcodeEmpty(MovieApp.sInstance, edit("  ")));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(VerifyUtil.isValidcodeEmpty(MovieApp.sInstance, edit("0")));
	}

	private static EditText edit(String text) {
		EditText edit = new EditText(MovieApp.sInstance);
		edit.setText(text);
		return edit;
	}
}
