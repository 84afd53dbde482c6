package org.briviro.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one view at a time as the Activity's content, and one dialog at a time over it.
 */
public final class ViewManager {

	public interface ManagedView {
		void activate();

		void deactivate();

		boolean isOverlay();

		View getView();
	}

	private static ManagedView current;
	private static View overlay;
	private static AlertDialog dialog;

	private ViewManager() {
	}

	/**
	 * On the main thread the task runs at once; from any other thread it is posted and runs later.
	 */
	private static void runOnUi(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper())
			task.run();
		else
			AppManager.getHandler().post(task);
	}

	/**
	 * Hides the current view, shows this one and then tells the bus (23041) that it is current.
	 */
	public static void showView(final ManagedView view) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Showing the view that is already current does not deactivate it, but activates
				// it again.
				if (current != null && current != view)
					current.deactivate();
				setContent(view);
				view.activate();
				// Sent after activate, so handlers of 23041 see the view already active.
				MessageDispatcher.sendMessage(23041, view);
			}
		});
	}

	/**
	 * Swaps the content at once; the caller deactivates and activates.
	 */
	public static void switchView(final ManagedView view) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				setContent(view);
			}
		});
	}

	private static void setContent(ManagedView view) {
		View content = view.getView();
		// A View can have only one parent, so it is taken out of its old one before setContentView
		// adds it.
		if (content.getParent() instanceof ViewGroup)
			((ViewGroup) content.getParent()).removeView(content);
		AppManager.getActivity().setContentView(content);
		// setContentView replaces all content, so the overlay is added back on top after each
		// swap.
		if (overlay != null) {
			if (overlay.getParent() instanceof ViewGroup)
				((ViewGroup) overlay.getParent()).removeView(overlay);
			AppManager.getActivity().addContentView(overlay, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		current = view;
	}

	/**
	 * A view kept over every content view, such as the on-screen keys; null for none.
	 */
	public static void setOverlay(View view) {
		// Takes effect at the next showView or switchView, since only setContent adds the overlay.
		overlay = view;
	}

	/**
	 * A one-button dialog that only its button closes.
	 */
	public static void showMessageDialog(final String title, final String message, final String button,
			final DialogInterface.OnClickListener listener) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				show(new AlertDialog.Builder(AppManager.getActivity()).setTitle(title).setMessage(message)
						.setPositiveButton(button, listener).setCancelable(false));
			}
		});
	}

	public static void showViewDialog(final String title, final String message, final View content,
			final boolean cancelable, final DialogInterface.OnDismissListener listener) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (content.getParent() instanceof ViewGroup)
					((ViewGroup) content.getParent()).removeView(content);
				show(new AlertDialog.Builder(AppManager.getActivity()).setTitle(title).setMessage(message)
						.setView(content).setCancelable(cancelable).setOnDismissListener(listener));
			}
		});
	}

	private static void show(AlertDialog.Builder builder) {
		// Only one dialog is kept; a new one dismisses the one before.
		if (dialog != null)
			dialog.dismiss();
		dialog = builder.show();
	}

	public static void dismissDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (dialog != null)
					dialog.dismiss();
				// Cleared so a later dismiss or show does not touch a dialog that is already
				// closed.
				dialog = null;
			}
		});
	}

	/**
	 * Dismisses whatever dialog is shown when the delay ends, which may be a newer one than at the
	 * time of the call.
	 */
	public static void dismissDialogAfter(int ms) {
		AppManager.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissDialog();
			}
		}, ms);
	}
}
