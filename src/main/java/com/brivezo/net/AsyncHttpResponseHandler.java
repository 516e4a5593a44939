/*
 * Turns the four request events (start, cached data, finish, cancel) into Message objects and
 * delivers each one to its abstract callback. A handler built on a thread that has a Looper posts
 * the messages to that thread's queue, so the callbacks run there. A handler built on a thread
 * without a Looper runs the callback at once, on the sending thread, for every send.
 */
package com.brivezo.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivezo.net.result.HttpResult;

import java.lang.ref.WeakReference;

public abstract class AsyncHttpResponseHandler {	
	protected static final int MSG_START = 1000;
	protected static final int MSG_CACHE_DATA = 1001;
	protected static final int MSG_FINISH = 1002;
	protected static final int MSG_CANCEL = 1003;

	private Handler handler;
	
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, which is why the
	 * internal handler is created only when a Looper exists.
	 */
	public AsyncHttpResponseHandler() {
		if (Looper.myLooper() != null) {
			handler = new InternalHandler(this);
		}
	}
	
	public abstract void onStart();
	public abstract void onFetchCache(HttpResult result);
	public abstract void onFinish(HttpResult result);
	public abstract void onCancel(int why);
	
	public void sendStartMessage() {
		sendMessage(obtainMessage(MSG_START, null));
 	}
	
	public void sendCacheMessage(HttpResult result) {
		sendMessage(obtainMessage(MSG_CACHE_DATA, result));
	}
	
	public void sendFinishMessage(HttpResult result) {
		sendMessage(obtainMessage(MSG_FINISH, result));
	}
	
	public void sendCancelMessage(int why) {
		sendMessage(obtainMessage(MSG_CANCEL, why));
	}
	
	protected void handleMessage(Message msg) {
		if (msg.what == MSG_START) {
			onStart();
		} else if (msg.what == MSG_CACHE_DATA) {
			onFetchCache((HttpResult) msg.obj);
		} else if (msg.what == MSG_FINISH) {
			onFinish((HttpResult) msg.obj);
		} else if (msg.what == MSG_CANCEL) {
			// The int reason was boxed into an Integer when the message was obtained, and it is
			// unboxed here.
			onCancel((Integer) msg.obj);
		}
	}
	
	protected void sendMessage(Message msg) {
 		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}
	
	protected Message obtainMessage(int responseMessage, Object response) {
		Message msg = null;
		if (handler != null) {
			msg = handler.obtainMessage(responseMessage, response);
		} else {
			msg = Message.obtain();
			msg.what = responseMessage;
			msg.obj = response;
		}
		return msg;
	}
	
	private static class InternalHandler extends Handler {
		/**
		 * Held weakly so that queued messages do not keep the responder alive; once the responder
		 * is collected, any remaining messages are dropped.
		 */
		private final WeakReference<AsyncHttpResponseHandler> mResponder;
		
		public InternalHandler(AsyncHttpResponseHandler responseHandler) {
			super();
			mResponder = new WeakReference<AsyncHttpResponseHandler>(responseHandler);
		}
		
		@Override
		public void handleMessage(Message msg) {
			AsyncHttpResponseHandler handler = mResponder.get();
			if (handler != null) {
				handler.handleMessage(msg);
			}
		}
	}

	/**
	 * Gives every callback an empty body, so a subclass can override only the events it needs.
	 */
	public static class SimpleHttpResponseHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
		}

		@Override
		public void onFetchCache(HttpResult result) {
		}

		@Override
		public void onFinish(HttpResult result) {
		}

		@Override
		public void onCancel(int why) {
		}

	}

}
