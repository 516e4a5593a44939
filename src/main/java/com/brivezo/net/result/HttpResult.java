/*
 * Holds one request outcome: a status code, a message, and the raw response text. Server responses
 * keep their own status. Client-side failures use the negative -2xx codes. Only status 0 counts as
 * success, so every other code, including -99, goes to failure handling. Instances are immutable.
 */
package com.brivezo.net.result;

/**
 * 请求结果：服务器返回的 status / message，以及原始的返回内容（可再次交给{@link HttpResultFactory#makeResult(String)}）。
 * <p>status 0 表示成功；-99 登录过期；负的 -2xx 为客户端生成的结果，见{@link HttpResultFactory}。
 */
public class HttpResult {
	/** 成功 */
	public static final int STATUS_SUCCESS = 0;
	/** 登录过期 */
	public static final int STATUS_LOGIN_EXPIRED = -99;
	/** 没有缓存 */
	public static final int STATUS_EMPTY = -200;
	/** 请求已取消 */
	public static final int STATUS_CANCELLED = -201;
	/** 网络不可用 */
	public static final int STATUS_NETWORK_DISABLED = -202;
	/** 无法访问的地址 */
	public static final int STATUS_UNKNOWN_HOST = -203;
	/** 请求超时 */
	public static final int STATUS_TIMEOUT = -204;
	/** 其它异常（含非2xx响应、无法解析的返回） */
	public static final int STATUS_DEFAULT_EXCEPTION = -205;

	private final int status;
	private final String message;
	/**
	 * Holds the whole response text, not just its "data" field. It is null for every
	 * client-generated result, which lets parsers tell them apart from server replies.
	 */
	private final String data;

	public HttpResult(int status, String message, String data) {
		this.status = status;
		this.message = message;
		this.data = data;
	}

	public boolean isSuccess() {
		return status == STATUS_SUCCESS;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	/** 原始返回内容 */
	public String getData() {
		return data;
	}

	@Override
	public String toString() {
		return "HttpResult{status=" + status + ", message=" + message + ", data=" + data + "}";
	}
}
