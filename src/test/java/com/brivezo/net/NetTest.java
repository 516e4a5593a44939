/*
 * Exercises the network layer the way app code calls it: RequestWrapper.query and queryArray with
 * a MovieRequest and an IRespondListener, the blocking SyncHttpClient, the OkHttp client built
 * from OkHttpClientConfig, and RequestParams. Rec records which callback fired. Its done flag is
 * volatile because callbacks may run on another thread while waitUntil polls. offline removes the
 * active network for one query only. local serves a loopback path on a free port, and reply
 * answers with a fixed JSON body, so each test controls status codes and timing.
 */
package com.brivezo.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.brivezo.AppTestBase;
import com.brivezo.app.MovieApp;
import com.brivezo.core.UserManager;
import com.brivezo.model.City;
import com.brivezo.model.MemberCard;
import com.brivezo.model.movie.Movie;
import com.brivezo.net.request.MovieRequest;
import com.brivezo.net.result.HttpResult;
import com.brivezo.net.wrapper.IRespondListener;
import com.brivezo.stub.server.MovieServer;
import com.brivezo.ui.ActivityLogin;
import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetTest extends AppTestBase {

	/** Async -99 logs out and opens login, -202 offline; a blocking query; retries by config. */
	@Test
	public void netLibraryAsCallersUseIt() throws Exception {
		// Starting logged out makes the member query come back as the -99 case; cards.done staying
		// false shows its listener is never called.
		UserManager.logout();
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		Rec<List<MemberCard>> cards = new Rec<>();
		RequestWrapper.queryArray(screen, new MovieRequest(screen, MovieApp.sServerBuyMember, params("member_cards")),
				"cards", MemberCard.class, cards);
		// Polls for a started activity because the failure is handled asynchronously on the
		// activity passed to queryArray.
		waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(ActivityLogin.class.getName(), nextStarted(screen).getComponent().getClassName());
		assertFalse(cards.done);
		assertFalse(UserManager.isLogin());

		Rec<List<City>> offline = offline(() -> list(MovieApp.sServerBuyMember, "city_list", "cities", City.class));
		assertEquals(HttpResult.STATUS_NETWORK_DISABLED, offline.status);

		// Runs the blocking get on a worker thread, and FutureTask.get waits for its HttpResult.
		FutureTask<HttpResult> blocking = new FutureTask<>(() -> new SyncHttpClient().get(MovieApp.sInstance,
				new MovieRequest(MovieApp.sInstance, MovieApp.sServerBuyMember, params("city_list"))));
		new Thread(blocking).start();
		HttpResult result = blocking.get();
		assertTrue(result.isSuccess() && result.getData().contains("上海"));

		AtomicInteger calls = new AtomicInteger();
		Set<Integer> connections = ConcurrentHashMap.newKeySet();
		// Calls 1 and 2 are answered 500 and call 3 is answered 200; the client's remote port
		// tells connections apart.
		HttpServer flaky = local("/flaky", ex -> {
			connections.add(ex.getRemoteAddress().getPort());
			reply(ex, calls.incrementAndGet() < 3 ? 500 : 200);
		});
		try {
			// With RetryInterceptor(3) as an application interceptor, the two 500s are retried
			// until the 200 arrives, so the server counts three calls.
			OkHttpClientConfig config = new OkHttpClientConfig.Builder().addApplicationInterceptor(new RetryInterceptor(3)).build();
			int code = OkHttpClientGenerator.createClient(config).newCall(new Request.Builder()
					.url("http://localhost:" + flaky.getAddress().getPort() + "/flaky").build()).execute().code();
			assertEquals(200, code);
			assertEquals(3, calls.get());
			assertEquals(1, connections.size()); // each failed answer is closed, its connection reused
		} finally {
			flaky.stop(0);
		}
	}

	/** Rule: a cacheable action is answered from cache with the server gone; expired and offline, the cache
	 * reaches onFetchCache before -202; other actions are not cached. */
	@Test
	public void cachePath() throws Exception {
		// The test's own server on a free port, so it can be stopped in the middle of the test.
		MovieServer own = MovieServer.start(0);
		String url = own.getUrl();
		// The first round, with the server up, fills the cache for movie_coming; city_list is
		// fetched as well so the second round can show it was never cached.
		Rec<List<Movie>> fresh = list(url, "movie_coming", "movies", Movie.class);
		Rec<List<City>> city = list(url, "city_list", "cities", City.class);
		waitUntil(() -> fresh.done && city.done);
		assertEquals(2, fresh.success.size());
		own.stop();

		// With the server stopped, movie_coming still succeeds from storage, its list reaching
		// both onFetchCache and onSuccess, while city_list fails with the default exception
		// status.
		Rec<List<Movie>> cached = list(url, "movie_coming", "movies", Movie.class);
		Rec<List<City>> uncached = list(url, "city_list", "cities", City.class);
		waitUntil(() -> cached.done && uncached.done);
		assertEquals(2, cached.cache.size());
		assertEquals("深海回声", cached.success.get(0).getMovieName());
		assertEquals(HttpResult.STATUS_DEFAULT_EXCEPTION, uncached.status);

		String key = new MovieRequest(MovieApp.sInstance, url, params("movie_coming")).getUrlRequestKey();
		// The key comes from the request the same way the wrapper derives it, and writing 0 under
		// "expired:" + key in net_request_cache marks that entry as long expired.
		MovieApp.sInstance.getSharedPreferences("net_request_cache", Context.MODE_PRIVATE).edit().putLong("expired:" + key, 0).commit();
		Rec<List<Movie>> expired = offline(() -> list(url, "movie_coming", "movies", Movie.class));
		assertEquals(2, expired.cache.size());
		assertEquals(HttpResult.STATUS_NETWORK_DISABLED, expired.status);
	}

	/** Rule: after HttpRequestClient.cancelRequests(context) the listener of that context hears nothing. */
	@Test
	public void cancelSilencesListener() throws Exception {
		// arrived signals that the server has the request; release holds back the reply until the
		// cancel has been issued.
		CountDownLatch arrived = new CountDownLatch(1), release = new CountDownLatch(1);
		HttpServer slow = local("/slow", ex -> {
			arrived.countDown();
			try {
				release.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			reply(ex, 200);
		});
		try {
			String url = "http://localhost:" + slow.getAddress().getPort() + "/slow";
			Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
			CountDownLatch finished = new CountDownLatch(1);
			Rec<Void> cancelled = new Rec<>();
			// notifyFinishMessage runs the normal handling and then counts down finished, marking
			// the point where the response has been fully processed.
			RequestWrapper.query(screen, new MovieRequest(screen, url, params("a")) {
				@Override
				protected void notifyFinishMessage(HttpResult result, String requestID) {
					super.notifyFinishMessage(result, requestID);
					finished.countDown();
				}
			}, cancelled);
			assertTrue(arrived.await(8, TimeUnit.SECONDS));
			// Cancelled while the server is held, so the reply only exists after the cancellation.
			HttpRequestClient.getInstance().cancelRequests(screen, false);
			release.countDown();
			assertTrue(finished.await(8, TimeUnit.SECONDS));
			// Idles the main looper so any callback posted there would have run before asserting
			// that none did.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(cancelled.done);
		} finally {
			slow.stop(0);
		}
	}

	/** Rule: values are sent UTF-8 URL-encoded; a null value is dropped. */
	@Test
	public void requestParamsEncoding() throws Exception {
		// The String cast picks add(String, String) over add(String, File); the null value is
		// dropped, leaving 2 parameters.
		RequestParams p = new RequestParams().add("action", "x").add("name", "爆米花 & 可乐=1").add("none", (String) null);
		String url = p.createUrlParams("http://h/api");
		// Form encoding: a space becomes +, & becomes %26, = becomes %3D, and each Chinese
		// character becomes its UTF-8 bytes.
		assertTrue(url, url.contains("name=%E7%88%86%E7%B1%B3%E8%8A%B1+%26+%E5%8F%AF%E4%B9%90%3D1"));
		assertFalse(url, url.contains("none"));
		assertEquals(2, p.size());
		File file = File.createTempFile("poster", ".jpg");
		// Adding a File switches the body to multipart/form-data; split drops the boundary
		// parameter after the ';'.
		assertEquals("multipart/form-data", p.add("poster", file).getRequestBody().contentType().toString().split(";")[0]);
	}

	private static RequestParams params(String action) {
		return new RequestParams().add("action", action);
	}

	private static <T> Rec<List<T>> list(String url, String action, String key, Class<T> type) {
		Rec<List<T>> r = new Rec<>();
		RequestWrapper.queryArray(MovieApp.sInstance, new MovieRequest(MovieApp.sInstance, url, params(action)), key, type, r);
		return r;
	}

	/**
	 * Saves the current network info and restores it in finally, so the network is gone only while
	 * this one query runs and finishes.
	 */
	private static <T> Rec<T> offline(java.util.function.Supplier<Rec<T>> query) throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MovieApp.sInstance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		try {
			Rec<T> r = query.get();
			waitUntil(() -> r.done);
			return r;
		} finally {
			shadowOf(cm).setActiveNetworkInfo(on);
		}
	}

	private static HttpServer local(String path, com.sun.net.httpserver.HttpHandler handler) throws IOException {
		// Binding loopback port 0 picks a free port, and the backlog of 0 means the system
		// default.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// A cached pool lets one blocked handler, such as the slow one, wait without stalling
		// other exchanges.
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext(path, handler);
		http.start();
		return http;
	}

	private static void reply(HttpExchange ex, int code) throws IOException {
		// Every reply carries the same JSON body with status 0, whatever HTTP code is sent.
		byte[] body = "{\"status\":0,\"message\":\"ok\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/**
	 * Only onSuccess and onFailure set done, never onFetchCache, so a wait on done ends at the
	 * final answer with any cached copy already kept.
	 */
	static class Rec<T> implements IRespondListener<T> {
		volatile boolean done;
		T success, cache;
		/**
		 * Integer.MIN_VALUE means no failure has been reported.
		 */
		int status = Integer.MIN_VALUE;

		@Override
		public void onSuccess(T t) {
			success = t;
			done = true;
		}

		@Override
		public void onFailure(int status, String msg, HttpResult result) {
			this.status = status;
			done = true;
		}

		@Override
		public void onFetchCache(T t) {
			cache = t;
		}
	}
}
