/*
 * Tests the password change: the local checks for an empty old password and a mismatched
 * confirmation, the server refusing a wrong old password, a successful change, and that the next
 * login needs the new password. SESSION_ID is read from preferences before logging in again, so a
 * change in its value shows the second login went through.
 */
package com.ralneza.gps.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.ralneza.gps.AppTestCase;
import com.ralneza.gps.LoginActivity;
import com.ralneza.gps.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditUserPwdActivityTest extends AppTestCase {

	private static void type(android.app.Activity activity, String old, String pwd, String confirm) {
		((EditText) activity.findViewById(R.id.passwordOld)).setText(old);
		((EditText) activity.findViewById(R.id.passwordNew)).setText(pwd);
		((EditText) activity.findViewById(R.id.passwordConfirm)).setText(confirm);
		activity.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void wrongOldPasswordIsRefusedAndTheChangedOneIsNeededAtTheNextLogin() {
		loggedInAs("admin", 0);
		EditUserPwdActivity activity = start(EditUserPwdActivity.class);
		// A lone space counts as an empty old password, so the input must be trimmed before this
		// check.
		type(activity, " ", "abc", "abc");
		assertEquals("请输入原始密码！", ShadowToast.getTextOfLatestToast());
		// The mismatch is caught locally, before the old password is sent to the server.
		type(activity, "123456", "abc", "abd");
		assertEquals("新密码输入不一致！", ShadowToast.getTextOfLatestToast());

		type(activity, "bad", "abc", "abc");
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(activity, "123456", "abc", "abc");
		waitUntil(() -> "密码修改成功.".equals(ShadowToast.getTextOfLatestToast()));

		// the login screen still fills in the old password, which the server now refuses
		String session = prefs().getString("SESSION_ID", "");
		LoginActivity login = start(LoginActivity.class);
		// The login form is filled in with the old password, which the server now refuses.
		login.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.password)).setText("abc");
		login.findViewById(R.id.submitBtn).performClick();
		waitUntil(() -> !session.equals(prefs().getString("SESSION_ID", "")));
		assertNotEquals("", prefs().getString("SESSION_ID", ""));
	}
}
