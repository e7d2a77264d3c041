/*
 * Lets a dialog react to touches that land on its decor view but outside its content view, by
 * forwarding them to Dialog.onTouchEvent as outside touches.
 */
package dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogTouchListener implements View.OnTouchListener {
	private final Dialog dialog;
	private final int insetLeft;
	private final int insetTop;
	private final int touchSlop;

	public DialogTouchListener(Dialog dialog, Rect decorInsets) {
		this.dialog = dialog;
		this.insetLeft = decorInsets.left;
		this.insetTop = decorInsets.top;
		// Window touch slop scaled for the display, used to place synthetic touches far enough
		// outside the window.
		this.touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
	}

	@Override
	public boolean onTouch(View decorView, MotionEvent event) {
		View contentView = decorView.findViewById(android.R.id.content);
		// Content bounds in decor-view coordinates: with inset left 16, content left 8 and width
		// 300, x runs from 24 to 324.
		int contentLeft = this.insetLeft + contentView.getLeft();
		int contentRight = contentView.getWidth() + contentLeft;
		int contentTop = this.insetTop + contentView.getTop();
		int contentBottom = contentView.getHeight() + contentTop;
		RectF contentRect = new RectF(contentLeft, contentTop, contentRight,
				contentBottom);
		if (contentRect.contains(event.getX(), event.getY())) {
			return false;
		}
		// Touches outside the content area are passed on to the dialog as outside touches.
		MotionEvent outsideEvent = MotionEvent.obtain(event);
		// Only the up event is relabeled ACTION_OUTSIDE; on newer platforms other actions pass
		// through unchanged.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			outsideEvent.setAction(MotionEvent.ACTION_OUTSIDE);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			// Older platforms get a down event placed just outside the window bounds.
			outsideEvent.setAction(MotionEvent.ACTION_DOWN);
			// With slop 8 the event lands at (-9, -9), more than one slop past the window's
			// top-left corner, so the dialog's bounds check sees it as outside.
			outsideEvent.setLocation(-this.touchSlop - 1, -this.touchSlop - 1);
		}
		decorView.performClick();
		return this.dialog.onTouchEvent(outsideEvent);
	}
}
