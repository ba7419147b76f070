/*
 * Plays the Lua scripts' side under Robolectric: each test calls the activity's static entry
 * points, then compares the ordered lines logged under the platform SDK's tag and the Lua bridge's
 * tag with the expected text. Bridge lines are read through lua(), which first lets the GL thread
 * drain its queue. Dialog clicks and main-looper work are driven by hand, and the update tests
 * poll with short sleeps while a download runs in the background.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;

import cn.uc.gamesdk.UCGameSDK;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.PlatformActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// Each test does the Lua scripts' part: it calls the static methods and reads what the Lua bridge received.
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private static final String INIT_SUCCESS = "call 7 {\"tag\":\"success\"}";
	private ActivityController<AppActivity> controller;

	@Before
	public void start() throws Exception {
		// The field is private, so reflection clears it; defaultSDK then builds a new object, and
		// no init, login or paid state carries over.
		Field sdk = UCGameSDK.class.getDeclaredField("sdk");
		sdk.setAccessible(true);
		sdk.set(null, null); // a fresh platform for each test, as for each start of the game
		controller = Robolectric.buildActivity(AppActivity.class).setup();
	}

	// What the Lua bridge received, once the GL thread has run all that was queued before.
	private List<String> lua() throws InterruptedException {
		// The GL thread runs queued events in order, so once this marker counts down every earlier
		// runnable has finished; the timeout fails the test rather than hanging it.
		final CountDownLatch done = new CountDownLatch(1);
		AppActivity.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// This is the whole log for the tag, not only the lines since the previous call, so later
		// reads repeat earlier lines.
		return log(Cocos2dxLuaJavaBridge.TAG);
	}

	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String last(List<String> messages) {
		return messages.get(messages.size() - 1);
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs what the click posted, such as the toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsTheEngineViewAndRunsOnItsGLThread() throws Exception {
		assertSame(controller.get(), AppActivity.s_instance);
		ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof GLSurfaceView);
		final String[] thread = new String[1];
		AppActivity.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				thread[0] = Thread.currentThread().getName();
			}
		});
		lua();
		// GLSurfaceView names its render thread starting with GLThread; the lua() call above only
		// waits for the runnable.
		assertTrue(thread[0], thread[0].startsWith("GLThread"));
	}

	@Test
	public void initCreatesAndShowsTheFloatButtonAndAnswersLua() throws Exception {
		PlatformActivity.initPlatform(123, "key", 7);
		assertEquals(Arrays.asList("initSDK gameId=123", "createFloatButton", "showFloatButton true"), log(UCGameSDK.TAG));
		// Each one-shot callback, like 7, is released right after its call.
		assertEquals(Arrays.asList(INIT_SUCCESS, "release 7"), lua());
	}

	@Test
	public void loginAnswersTheAccountCallbackWhichStaysUntilReplaced() throws Exception {
		PlatformActivity.initPlatform(123, "key", 7);
		PlatformActivity.setPlatformChangeAccountCallback(9);
		PlatformActivity.platformLogin();
		String sid = UCGameSDK.defaultSDK().getSid();
		assertNotNull(sid);
		assertEquals(Arrays.asList(INIT_SUCCESS, "release 7",
				"call 9 {\"result\":\"success\",\"id\":\"" + sid + "\",\"token\":\"\"}"), lua());
		PlatformActivity.setPlatformChangeAccountCallback(10);
		// The account callback is released only when it is replaced, and the log is read here
		// without waiting, so the release of 9 is expected synchronously.
		assertEquals("release 9", last(log(Cocos2dxLuaJavaBridge.TAG)));
	}

	@Test
	public void logoutTellsTheAccountCallbackFail() throws Exception {
		PlatformActivity.initPlatform(123, "key", 7);
		PlatformActivity.setPlatformChangeAccountCallback(9);
		PlatformActivity.platformLogin();
		PlatformActivity.platformLogout();
		assertEquals("logout", last(log(UCGameSDK.TAG)));
		assertEquals("call 9 {\"result\":\"fail\"}", last(lua()));
	}

	@Test
	public void roleDataIsSubmittedAndCarriedByAPaidPayment() throws Exception {
		PlatformActivity.initPlatform(123, "key", 7);
		PlatformActivity.setRoleData("r1", "Hero", "12", "3", "Zone 3");
		UCGameSDK.defaultSDK().setPaid(true);
		PlatformActivity.platformPay("o1", 600, "gold", 1, "60 gold", 8);
		List<String> sdk = log(UCGameSDK.TAG);
		// Entries 0 to 2 are the init lines, so the role submission is entry 3 and the payment
		// entry 4.
		assertEquals("submitExtendData loginGameRole {\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
				+ "\"zoneId\":\"3\",\"zoneName\":\"Zone 3\"}", sdk.get(3));
		// The price 600 arrives as amount 6.0, one hundredth of it; the server id is never set, so
		// it stays 0, and role level 12 becomes the grade.
		assertEquals("pay amount=6.0 cpOrder=o1 server=0 roleId=r1 roleName=Hero grade=12 custom=60 gold", sdk.get(4));
		// The first paid order is uc1, which is sent to Lua as remain.
		assertEquals(Arrays.asList(INIT_SUCCESS, "release 7", "call 8 {\"result\":\"oderno\",\"remain\":\"uc1\"}",
				"release 8"), lua());
	}

	@Test
	public void refusalsReachLua() throws Exception {
		PlatformActivity.initPlatform(0, "key", 7);
		PlatformActivity.setPlatformChangeAccountCallback(9);
		PlatformActivity.platformLogin();
		PlatformActivity.platformPay("o1", 600, "gold", 1, "60 gold", 8);
		// With game id 0 init fails; the refused login and the refused payment both answer on
		// account callback 9, and pay callback 8 gets no line.
		assertEquals(Arrays.asList("call 7 {\"tag\":\"fail\"}", "release 7", "call 9 {\"result\":\"initFail\"}",
				"call 9 {\"result\":\"initFail\"}"), lua());
		PlatformActivity.initPlatform(123, "key", 7);
		PlatformActivity.platformPay("o1", 600, "gold", 1, "60 gold", 8);
		// The four earlier lines plus the second init's success and the release of 7 make six, so
		// entries 6 and 7 are the payment's answer, a fail because setPaid(true) was not called.
		assertEquals(Arrays.asList("call 8 {\"result\":\"fail\"}", "release 8"), lua().subList(6, 8));
	}

	@Test
	public void exitDialogAnswersNoExitOrExitWithAToast() throws Exception {
		PlatformActivity.platformExit(5);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("Back to the game", ShadowToast.getTextOfLatestToast());
		PlatformActivity.platformExit(6);
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Left the game", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("call 5 {\"result\":\"noExit\"}", "release 5", "call 6 {\"result\":\"exit\"}",
				"release 6"), lua());
	}

	@Test
	public void closeDestroysTheFloatButton() {
		// The platform was never initialised here, yet closing still logs the float button's
		// destruction.
		controller.pause().stop().destroy();
		assertEquals("destroyFloatButton", last(log(UCGameSDK.TAG)));
	}

	@Test
	public void updateDownloadsReportsProgressAndStartsTheInstall() throws Exception {
		// The download is expected on external storage, so the test first reports it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final byte[] apk = new byte[5000];
		new Random(1).nextBytes(apk);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, apk.length);
				exchange.getResponseBody().write(apk);
				exchange.close();
			}
		});
		server.start();
		Intent install = null;
		try {
			AppActivity.downFile("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk", 4);
			// Up to 500 rounds of 20 ms, about ten seconds, each idling the main looper so work
			// posted to the UI thread runs, until an activity start is recorded.
			for (int i = 0; i < 500 && install == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
				install = shadowOf(controller.get()).getNextStartedActivity();
			}
		} finally {
			server.stop(0);
		}
		File file = new File(Environment.getExternalStorageDirectory(), "gtsapp/update.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(file), install.getData());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		List<String> progress = lua();
		assertEquals("call 4 100", last(progress));
		// substring(7) drops "call 4 ", so "call 4 57" gives 57; the percentages must never
		// decrease and must end at 100.
		for (int i = 1; i < progress.size(); i++) {
			int before = Integer.parseInt(progress.get(i - 1).substring(7));
			assertTrue(progress.toString(), before <= Integer.parseInt(progress.get(i).substring(7)));
		}
	}

	@Test
	public void updateFromAnUnreachableUrlShowsTheErrorDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Nothing is expected to listen on loopback port 1, so the connection fails and the error
		// dialog is polled for.
		AppActivity.downFile("http://127.0.0.1:1/update.apk", 4);
		AlertDialog dialog = null;
		for (int i = 0; i < 500 && dialog == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			dialog = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("Download failed", shadowOf(dialog).getMessage());
	}
}
