package org.briviro.core;

import android.os.Looper;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide message bus. Messages are delivered on the main thread to the registered handlers
 * in the order they registered, until one returns true (consumed).
 */
public final class MessageDispatcher {

	public interface Handler {
		boolean handleMessage(Message msg);
	}

	private static final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	private static android.os.Handler target;

	private MessageDispatcher() {
	}

	/**
	 * Synchronized, so threads that call it first still share one Handler on the main looper.
	 */
	private static synchronized android.os.Handler target() {
		if (target == null) {
			target = new android.os.Handler(Looper.getMainLooper(), new android.os.Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					for (Handler handler : handlers) {
						if (handler.handleMessage(msg))
							break;
					}
					// Always true, so a message that no handler consumes is dropped.
					return true;
				}
			});
		}
		return target;
	}

	public static void register(Handler handler) {
		// A second register keeps the handler's first place in the delivery order.
		handlers.addIfAbsent(handler);
	}

	public static void unregister(Handler handler) {
		handlers.remove(handler);
	}

	public static void dispatch(int what) {
		target().sendEmptyMessage(what);
	}

	public static void sendMessage(int what, Object obj) {
		target().obtainMessage(what, obj).sendToTarget();
	}

	/**
	 * The arguments are in the order what, obj, arg1, arg2; Handler.obtainMessage takes them as
	 * what, arg1, arg2, obj.
	 */
	public static Message obtainMessage(int what, Object obj, int arg1, int arg2) {
		return target().obtainMessage(what, arg1, arg2, obj);
	}

	/**
	 * Sends a copy, so the caller may keep and send the same message again.
	 */
	public static void sendMessage(Message msg) {
		// A copy is sent because a Message may sit in the queue only once.
		target().sendMessage(Message.obtain(msg));
	}

	/**
	 * True while a message with the same what and obj is queued.
	 */
	public static boolean hasMessage(Message msg) {
		return target().hasMessages(msg.what, msg.obj);
	}
}
