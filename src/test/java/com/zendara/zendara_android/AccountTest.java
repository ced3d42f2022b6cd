/*
 * Drives the account screens through Robolectric against the test server of AppTest: the splash
 * and update offer, login, three-step sign-up, password recovery, the user tab and password
 * change. Most steps type into fields, click views, then wait on a toast or on the next started
 * intent, so each check follows the asynchronous requests the screens make.
 */
package com.zendara.zendara_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendara.new_zendara_android.R;
import com.zendara.zendara_android.activity.ChangePasswordActivity;
import com.zendara.zendara_android.activity.FindPasswordActivity;
import com.zendara.zendara_android.activity.LoginActivity;
import com.zendara.zendara_android.activity.LoginorRegisterActivity;
import com.zendara.zendara_android.activity.MainActivity;
import com.zendara.zendara_android.activity.RegisterActivity1;
import com.zendara.zendara_android.activity.RegisterActivity2;
import com.zendara.zendara_android.activity.RegisterActivity3;
import com.zendara.zendara_android.activity.UserActivity;
import com.zendara.zendara_android.activity.WelcomeActivity;

import host.Phone;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends AppTest {

	/**
	 * Application context used to build intents and to read preferences.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	private WelcomeActivity startApp() {
		return Phone.launch(new Intent(app, WelcomeActivity.class));
	}

	@Test
	public void newInstallShowsSplashThenChooser() throws Exception {
		WelcomeActivity splash = startApp();
		// Reads the private view field to check that the splash screen bound its views.
		java.lang.reflect.Field injected = WelcomeActivity.class.getDeclaredField("tv_splash_process");
		injected.setAccessible(true);
		assertNotNull(injected.get(splash));
		// open waits until the welcome screen starts the chooser and asserts its class.
		LoginorRegisterActivity chooser = open(LoginorRegisterActivity.class);
		chooser.findViewById(R.id.bt_login).performClick();
		assertEquals(LoginActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		chooser.findViewById(R.id.bt_register).performClick();
		assertEquals(RegisterActivity1.class.getName(), Phone.nextStarted().getComponent().getClassName());
	}

	@Test
	public void newerVersionOffersUpdateThatDownloadsAndInstalls() {
		// The server advertises a newer version, so the welcome screen offers an update dialog
		// whose title carries that version.
		server.setLatestVersion("2.0");
		startApp();
		Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有新版本:2.0", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("下载成功");
		File apk = new File(app.getExternalFilesDir(null), "mobilesafe2.0.apk");
		// More than 8192 bytes shows that a real file body arrived, not an empty file.
		assertTrue("downloaded into the app's own folder", apk.length() > 8192);
		// The install intent must view the downloaded file with the package-archive MIME type.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadGoesOn() throws Exception {
		server.setLatestVersion("2.0");
		startApp();
		Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Stopping the server after the dialog appears makes the download fail, after which the
		// app must still reach the chooser.
		server.stop();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("下载失败");
		open(LoginorRegisterActivity.class);
	}

	@Test
	public void laterSkipsTheUpdateAndGoesOn() {
		server.setLatestVersion("2.0");
		startApp();
		Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The negative button skips the update and continues to the chooser.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		open(LoginorRegisterActivity.class);
	}

	@Test
	public void wrongPasswordIsRefusedAndLoginLeadsTheNextStartToMain() {
		LoginActivity login = Phone.launch(new Intent(app, LoginActivity.class));
		type(login, R.id.et_phone, DEMO_PHONE);
		type(login, R.id.et_password, "wrong");
		login.findViewById(R.id.bt_login).performClick();
		waitForToast("帐号或密码错误");
		// A refused login keeps the login screen open.
		assertFalse(login.isFinishing());

		loginAsDemo();
		assertTrue(prefs("set-cookie").getString("cookie", "").startsWith("ZSESSION="));
		String stored = prefs("set-cookie").getString("password", "");
		// A 256-bit digest encoded in Base64 is 44 characters, well above 20; the check also
		// rejects the plain password.
		assertTrue("the password is kept as a hash only: " + stored, stored.length() > 20 && !stored.contains(DEMO_PASSWORD));
		// A second start with stored credentials goes straight to the main screen.
		startApp();
		Intent next = waitForStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("name"));
	}

	@Test
	public void threeStepSignUpWithResentCodeMakesAnAccountThatLogsIn() {
		RegisterActivity1 step1 = Phone.launch(new Intent(app, RegisterActivity1.class));
		type(step1, R.id.et_phone, "13900000001");
		type(step1, R.id.et_password, "secret1");
		step1.findViewById(R.id.nextbtn).performClick();
		// Without the agreement box checked, step one refuses to continue.
		waitForToast("请同意用户协议");
		((CheckBox) step1.findViewById(R.id.checkbox)).setChecked(true);
		step1.findViewById(R.id.nextbtn).performClick();
		RegisterActivity2 step2 = open(RegisterActivity2.class);
		String first = server.lastCode("13900000001", "signup");
		assertEquals("验证码已发送至 +86 13900000001", ((TextView) step2.findViewById(R.id.tv_phonenum)).getText().toString());

		step2.findViewById(R.id.tv_cantReceive).performClick();
		// After a resend, the server's latest code differs, so the first code must be refused.
		Phone.idleUntil(() -> !first.equals(server.lastCode("13900000001", "signup")));
		type(step2, R.id.et_code, first);
		step2.findViewById(R.id.bt_commit).performClick();
		waitForToast("验证码错误");
		type(step2, R.id.et_code, server.lastCode("13900000001", "signup"));
		step2.findViewById(R.id.bt_commit).performClick();

		RegisterActivity3 step3 = open(RegisterActivity3.class);
		step3.findViewById(R.id.bt_next_step).performClick();
		// Step three requires a nickname.
		waitForToast("请输入昵称");
		type(step3, R.id.et_nickname, "新用户");
		step3.findViewById(R.id.bt_next_step).performClick();
		LoginActivity login = open(LoginActivity.class);
		// After sign-up the login screen is prefilled with the new phone and password.
		assertEquals("13900000001", ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
		assertEquals("secret1", ((TextView) login.findViewById(R.id.et_password)).getText().toString());

		login.findViewById(R.id.bt_login).performClick();
		Phone.launch(waitForStarted());
		// The first main screen after sign-up shows the guide dialog.
		assertNotNull("the first main screen shows the guide", ShadowDialog.getLatestDialog().findViewById(R.id.iv_sub));
	}

	@Test
	public void signUpForATakenPhoneShowsTheServersMessage() {
		RegisterActivity1 step1 = Phone.launch(new Intent(app, RegisterActivity1.class));
		type(step1, R.id.et_phone, DEMO_PHONE);
		type(step1, R.id.et_password, "x");
		((CheckBox) step1.findViewById(R.id.checkbox)).setChecked(true);
		step1.findViewById(R.id.nextbtn).performClick();
		waitForToast("该手机号已注册");
		// A refused sign-up starts no activity.
		assertEquals(null, Phone.nextStarted());
	}

	@Test
	public void findPasswordSetsANewPasswordThatLogsIn() {
		FindPasswordActivity find = Phone.launch(new Intent(app, FindPasswordActivity.class));
		type(find, R.id.et_phone, DEMO_PHONE);
		find.findViewById(R.id.bt_getcode).performClick();
		waitForToast("验证码已发送，请留意短信");
		type(find, R.id.et_code, server.lastCode(DEMO_PHONE, "forgot"));
		type(find, R.id.et_new_password, "newpass");
		find.findViewById(R.id.bt_commit).performClick();
		// The screen finishes once the new password is accepted; login then asserts that the main
		// screen opens.
		Phone.idleUntil(find::isFinishing);
		login(DEMO_PHONE, "newpass");
	}

	@Test
	public void userTabShowsProfileOpensChangePasswordAndQuits() {
		MainActivity main = loginAsDemo();
		// Switches to the user tab; currentTab reads the activity the tab host is showing.
		main.findViewById(R.id.layout3).performClick();
		Activity user = currentTab(main);
		assertTrue(String.valueOf(user), user instanceof UserActivity);
		assertEquals("演示用户", ((TextView) user.findViewById(R.id.tv_user_name)).getText().toString());
		assertEquals("男", ((TextView) user.findViewById(R.id.tv_sex)).getText().toString());
		assertEquals(DEMO_PHONE, ((TextView) user.findViewById(R.id.tv_phone)).getText().toString());
		ImageView avatar = (ImageView) user.findViewById(R.id.iv_avatar);
		// The avatar loads asynchronously, so the test waits for its drawable.
		Phone.idleUntil(() -> avatar.getDrawable() != null);

		user.findViewById(R.id.rl_changepassword).performClick();
		assertEquals(ChangePasswordActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		user.findViewById(R.id.rl_quit).performClick();
		assertEquals(LoginorRegisterActivity.class.getName(), Phone.nextStarted().getComponent().getClassName());
		// Quitting clears the stored phone and cookie.
		assertEquals("", prefs("set-cookie").getString("phone", ""));
		assertEquals("", prefs("set-cookie").getString("cookie", ""));
	}

	@Test
	public void changePasswordChecksItsFieldsThenChangesIt() {
		loginAsDemo();
		ChangePasswordActivity change = Phone.launch(new Intent(app, ChangePasswordActivity.class));
		change.findViewById(R.id.tv_preserve).performClick();
		// Checks run in order: empty fields, then the old password, then the confirmation match.
		waitForToast("请填写密码");
		type(change, R.id.et_old_psd, "bad");
		type(change, R.id.et_new_psd, "abc");
		type(change, R.id.et_confim_psd, "abc");
		change.findViewById(R.id.tv_preserve).performClick();
		waitForToast("旧密码错误");
		type(change, R.id.et_old_psd, DEMO_PASSWORD);
		type(change, R.id.et_confim_psd, "abd");
		change.findViewById(R.id.tv_preserve).performClick();
		waitForToast("新密码与确认密码不相同");
		type(change, R.id.et_confim_psd, "abc");
		change.findViewById(R.id.tv_preserve).performClick();
		Phone.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		LoginActivity login = open(LoginActivity.class);
		// After the change, the new password is stored under "pass" in the config preferences, and
		// the login screen no longer shows the old one.
		assertEquals("abc", prefs("config").getString("pass", ""));
		assertNotEquals(DEMO_PASSWORD, ((TextView) login.findViewById(R.id.et_password)).getText().toString());
		login("13800138000", "abc");
	}

	/**
	 * Opens an app preferences file by name in private mode.
	 */
	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}
}
