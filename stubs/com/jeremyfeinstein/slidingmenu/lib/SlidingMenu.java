/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu: a small
 * working replacement with no animation. It is a FrameLayout holding the menu ("behind") under the
 * content ("above"). showMenu() shows the menu, which takes the width of this view less the behind
 * offset, and moves the content right by that width; showContent() moves the content back and
 * hides the menu. A horizontal swipe opens or closes the menu (from the left edge only with
 * TOUCHMODE_MARGIN, from anywhere with TOUCHMODE_FULLSCREEN), and a tap on the content while the
 * menu shows closes it. attachToActivity(activity, SLIDING_CONTENT) moves the activity's content
 * views into this view and puts this view in their place, so they stay in the window.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int LEFT_RIGHT = 2;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public static final int SLIDING_CONTENT = 1;

	/** Width of the left edge, in dp, where a swipe may start in TOUCHMODE_MARGIN. */
	private static final int TOUCH_MARGIN_DP = 48;

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;

	private boolean menuShowing;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int behindOffset;
	private Drawable shadow;
	private int shadowWidth;
	/** Kept as given: without a sliding animation the menu is never partly open, so never faded. */
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private float behindScrollScale = 0.33f;

	private float downX;
	private float downY;
	private boolean swipeAllowed;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		behind.setVisibility(View.INVISIBLE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setTouchModeAbove(int touchMode) {
		this.touchModeAbove = touchMode;
	}

	public void setTouchModeBehind(int touchMode) {
		this.touchModeBehind = touchMode;
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getResources().getDrawable(resId, getContext().getTheme());
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getContext().getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getContext().getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
	}

	public void setFadeEnabled(boolean enabled) {
		this.fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		this.fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		this.behindScrollScale = scale;
	}

	/** The menu view; it replaces any earlier one. */
	public void setMenu(View menu) {
		behind.removeAllViews();
		behind.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Puts this menu beside the activity's content: the views of android.R.id.content move into
	 * this view, which takes their place. Call it after the activity's setContentView.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			above.addView(child);
		}
		content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void showMenu() {
		menuShowing = true;
		applyState();
	}

	public void showContent() {
		menuShowing = false;
		applyState();
	}

	private void applyState() {
		behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
		above.setTranslationX(menuShowing ? Math.max(getWidth() - behindOffset, 0) : 0);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		applyState();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (menuShowing && shadow != null && shadowWidth > 0) {
			int edge = (int) (above.getLeft() + above.getTranslationX());
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swipeAllowed = canSwipe(downX);
			// While the menu shows, a touch on the content belongs to the menu: it closes it.
			return menuShowing && downX >= above.getTranslationX();
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			return swipeAllowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swipeAllowed = canSwipe(downX);
			return swipeAllowed || menuShowing;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			if (!menuShowing && swipeAllowed && dx > touchSlop) {
				showMenu();
			} else if (menuShowing && (dx < -touchSlop || (Math.abs(dx) <= touchSlop
					&& downX >= above.getTranslationX()))) {
				showContent();
			}
		}
		return true;
	}

	/** Whether a swipe starting at x may open or close the menu, by the touch mode in force. */
	private boolean canSwipe(float x) {
		int touchMode = menuShowing ? touchModeBehind : touchModeAbove;
		if (touchMode == TOUCHMODE_FULLSCREEN) {
			return true;
		}
		if (menuShowing) {
			return x >= above.getTranslationX();
		}
		return x <= TOUCH_MARGIN_DP * getResources().getDisplayMetrics().density;
	}
}
