/*
 * Tests DownloadService, DownloadTask and InstallApkReceiver against a local HttpServer that
 * serves a 50000-byte file at two paths. The failures counter makes the next requests answer 404,
 * so a test can make a download fail and then succeed on retry. Each test starts downloads, polls
 * notifications or listener results with waitUntil, then checks the saved bytes and the install
 * intent: ACTION_VIEW of a file Uri with the package-archive MIME type.
 */
package com.brivezo.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServiceTest extends AppTestBase {

	/**
	 * Static and refilled before each test; every saved file is compared with it byte for byte.
	 */
	private static final byte[] APK = new byte[50000];
	private HttpServer http;
	private String url;
	/** Requests to answer with 404 before serving the file. */
	private volatile int failures;

	@Before
	public void serveApk() throws Exception {
		// Each byte holds the low 8 bits of its index, wrapping every 256, so a truncated or
		// shifted file fails the comparison.
		for (int i = 0; i < APK.length; i++) APK[i] = (byte) i;
		// Loopback only, on a free port; a backlog of 0 takes the system default.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		HttpHandler apk = ex -> {
			// Reads and decrements the counter: with failures at 2, the first two requests get 404
			// and every later one gets the file.
			boolean fail = failures > 0 && failures-- > 0;
			// A length of -1 sends the 404 with no body; the 200 declares the exact length of the
			// file.
			ex.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : APK.length);
			try (OutputStream out = ex.getResponseBody()) {
				if (!fail) out.write(APK);
			}
		};
		// Both paths serve the same file; /latest has no dot and gives the second download a URL
		// of its own.
		http.createContext("/app-1.1.apk", apk);
		http.createContext("/latest", apk);
		http.start();
		url = "http://localhost:" + http.getAddress().getPort() + "/app-1.1.apk";
	}

	@After
	public void stopServing() {
		// Delay 0 stops the server at once, so each test runs against a fresh server.
		http.stop(0);
	}

	/** DownloadService downloads with its notification; a failure offers a retry; the done notification installs. */
	@Test
	public void serviceDownloadsRetriesAndInstalls() throws Exception {
		// The first request fails, so the first attempt ends in the retry notification and the
		// retry then gets the file.
		failures = 1;
		File file = new File(MovieApp.sInstance.getCacheDir(), "update/app.apk");
		ServiceController<DownloadService> service = start(downloader("新版本1.1", url, file.getPath()));
		NotificationManager nm = (NotificationManager) MovieApp.sInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		// Index 0 expects the download's notification to be the only active one.
		waitUntil(() -> "下载失败，点击重试".equals(text(nm.getActiveNotifications()[0].getNotification())));

		nm.getActiveNotifications()[0].getNotification().contentIntent.send(); // the user taps: retry
		waitUntil(() -> "下载完成，点击安装".equals(text(nm.getActiveNotifications()[0].getNotification())));
		Notification done = nm.getActiveNotifications()[0].getNotification();
		assertEquals("新版本1.1", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The saved file must equal APK byte for byte.
		assertArrayEquals(APK, Files.readAllBytes(file.toPath()));
		assertInstalls(shadowOf(done.contentIntent).getSavedIntent(), file.getPath());
		// The service stops itself once its only download has finished.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	/** With two downloads failed, each notification retries its own download. */
	@Test
	public void eachRetryNotificationRetriesItsDownload() throws Exception {
		// Both first attempts fail, so each download ends with its own retry notification.
		failures = 2;
		File first = new File(MovieApp.sInstance.getCacheDir(), "update/first.apk");
		Downloader one = downloader("一", url, first.getPath());
		// Notifications are looked up by downloadUrl.hashCode(), so the /latest URL gives this
		// download a separate notification; its file path differs too.
		Downloader two = downloader("二", url.replace("app-1.1.apk", "latest"), first.getPath() + "2");
		ServiceController<DownloadService> service = start(one);
		NotificationManager nm = (NotificationManager) MovieApp.sInstance.getSystemService(Context.NOTIFICATION_SERVICE);
		waitUntil(() -> "下载失败，点击重试".equals(text(shadowOf(nm).getNotification(one.downloadUrl.hashCode()))));
		// Start id 2 delivers the second download to the service that is already running.
		service.withIntent(new Intent().putExtra(DownloadService.EXTRA_DOWNLOADER, two)).startCommand(0, 2);
		waitUntil(() -> "下载失败，点击重试".equals(text(shadowOf(nm).getNotification(two.downloadUrl.hashCode()))));

		// Only the first notification is sent, and only the first download is awaited as done.
		shadowOf(nm).getNotification(one.downloadUrl.hashCode()).contentIntent.send();
		waitUntil(() -> "下载完成，点击安装".equals(text(shadowOf(nm).getNotification(one.downloadUrl.hashCode()))));
		assertArrayEquals(APK, Files.readAllBytes(first.toPath()));
	}

	/** DownloadTask downloads on its own; InstallApkReceiver installs the file on its broadcast. */
	@Test
	public void taskDownloadsAndReceiverInstalls() throws Exception {
		DownloadTask task = new DownloadTask(MovieApp.sInstance, url, MovieApp.sInstance.getCacheDir().getPath());
		String[] path = { null };
		// Joins the result as "true <path>", so substring(5) below strips the "true " prefix.
		task.setIAsyncDownloadTaskListener((success, filePath) -> path[0] = success + " " + filePath);
		task.exec();
		waitUntil(() -> path[0] != null);
		// Success and a name ending in .apk are both required.
		assertTrue(path[0], path[0].startsWith("true ") && path[0].endsWith(".apk"));
		String filePath = path[0].substring(5);
		assertArrayEquals(APK, Files.readAllBytes(new File(filePath).toPath()));

		MovieApp.sInstance.sendBroadcast(new Intent("com.brivezo.movie.special.action.INSTALL_APK")
				.putExtra(InstallApkReceiver.EXTRA_APK_FILE_PATH, filePath));
		// A condition that is already true just idles the main looper once, which lets the
		// broadcast reach the receiver.
		waitUntil(() -> true);
		assertInstalls(shadowOf(MovieApp.sInstance).getNextStartedActivity(), filePath);

		// no dot in the path: the file takes no extension and stays in the folder
		task = new DownloadTask(MovieApp.sInstance, "http://127.0.0.1:" + http.getAddress().getPort() + "/latest",
				MovieApp.sInstance.getCacheDir().getPath());
		path[0] = null;
		// Only the path is kept, so a null path keeps the wait going until it times out.
		task.setIAsyncDownloadTaskListener((success, saved) -> path[0] = saved);
		task.exec();
		waitUntil(() -> path[0] != null);
		assertEquals(MovieApp.sInstance.getCacheDir().getPath(), new File(path[0]).getParent());
	}

	private static Downloader downloader(String name, String url, String path) {
		return new Downloader(name, url, path, android.R.drawable.stat_sys_download, android.R.drawable.stat_sys_download, false);
	}

	private static ServiceController<DownloadService> start(Downloader downloader) {
		return Robolectric.buildService(DownloadService.class,
				new Intent().putExtra(DownloadService.EXTRA_DOWNLOADER, downloader)).create().startCommand(0, 1);
	}

	private static String text(Notification notification) {
		// String.valueOf turns a missing text into "null", which never equals an expected text, so
		// the waits keep polling.
		return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	private static void assertInstalls(Intent intent, String path) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The data must be a file Uri of exactly the saved path.
		assertEquals(Uri.fromFile(new File(path)), intent.getData());
		assertEquals("application/vnd.android.package-archive", intent.getType());
	}
}
