/*
 * Runs network tasks on one shared pool of five threads, created once when the class loads.
 */
package com.brivezo.net.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求线程池。
 * <p>请求使用阻塞方式执行，线程池大小即并发请求数；取消返回的Future（mayInterruptIfRunning）会中断执行线程。
 */
public final class ThreadPoolManager {
	private static final int POOL_SIZE = 5;

	private static final ExecutorService threadPool;

	static {
		// Core and maximum sizes are both 5 and the queue is unbounded, so a sixth task waits in
		// the queue instead of adding a thread. Idle threads end after 30 seconds.
		ThreadPoolExecutor executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30,
				TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				Executors.defaultThreadFactory());
		// 空闲线程超时后回收
		executor.allowCoreThreadTimeOut(true);
		threadPool = executor;
	}

	private ThreadPoolManager() {
	}

	/** 提交任务到线程池 */
	public static Future<?> submit(Runnable task) {
		// An exception thrown by the task is kept in the returned Future and surfaces only through
		// get().
		return threadPool.submit(task);
	}
}
