/*
 * Scrolls one child freely in both directions and keeps linked views in step. Touch handling
 * decides when a gesture becomes a drag, moves the content with scrollBy and starts an
 * OverScroller fling on release; computeScroll then advances the fling frame by frame. Every
 * position passes through scrollTo, which clamps it to the child's range. onScrollChanged forwards
 * the changed axes to the peers, which apply them through follow while their own forwarding is
 * muted.
 */
package galnolix.apps.periodictable.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import java.util.ArrayList;

/**
 * Scrolls its single child in both directions by dragging and flinging. Scrolling is passed on
 * to peer views, which take the axes their scroll type allows.
 */
public class TwoDScrollView extends FrameLayout {

	/**
	 * Linking is one-way: a view only notifies the views added to it, so two-way syncing needs
	 * each view added to the other.
	 */
	private final ArrayList<TwoDScrollView> peers = new ArrayList<TwoDScrollView>();
	private OverScroller scroller;
	private VelocityTracker tracker;
	/**
	 * touchSlop is how far in pixels a finger must move before a drag starts; fling velocities are
	 * in pixels per second, within the platform limits.
	 */
	private int touchSlop, minFling, maxFling;
	private float lastX, lastY;
	private boolean dragging;
	/** True while applying a peer's scroll, so the move is not sent back. */
	private boolean following;
	private int scrollType;

	public TwoDScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TwoDScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		scroller = new OverScroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		minFling = vc.getScaledMinimumFlingVelocity();
		maxFling = vc.getScaledMaximumFlingVelocity();
	}

	/** Adds a peer that is told of every scroll of this view. */
	public void setListener(TwoDScrollView peer) {
		peers.add(peer);
	}

	/** 0 takes both axes from peers, 1 only the horizontal one, 2 only the vertical one. */
	public void setScrollType(int type) {
		scrollType = type;
	}

	/** Measures the child unconstrained, so it may be larger than this view. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Padding is added to the child's natural size. resolveSize then limits this view to what
		// the parent allows, while the child keeps its full measured size for scrolling.
		int w = getPaddingLeft() + getPaddingRight();
		int h = getPaddingTop() + getPaddingBottom();
		if (getChildCount() > 0) {
			View child = getChildAt(0);
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(spec, spec);
			w += child.getMeasuredWidth();
			h += child.getMeasuredHeight();
		}
		w = Math.max(w, getSuggestedMinimumWidth());
		h = Math.max(h, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// After a resize the old position may lie past the new range; scrolling to the same
		// position clamps it again.
		scrollTo(getScrollX(), getScrollY());
	}

	private int maxX() {
		if (getChildCount() == 0) return 0;
		// The range is the child's measured width minus the inner width: a 1000 px child in a 400
		// px view without padding scrolls from 0 to 600. A smaller child gives 0.
		return Math.max(0, getChildAt(0).getMeasuredWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
	}

	private int maxY() {
		if (getChildCount() == 0) return 0;
		return Math.max(0, getChildAt(0).getMeasuredHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
	}

	/** Clamps the position to the scroll range. */
	@Override
	public void scrollTo(int x, int y) {
		x = Math.max(0, Math.min(x, maxX()));
		y = Math.max(0, Math.min(y, maxY()));
		// Moves that clamp to the current position are dropped, so they cause no scroll change and
		// nothing is sent to the peers.
		if (x != getScrollX() || y != getScrollY()) {
			super.scrollTo(x, y);
		}
	}

	/** Tells the peers the axes that changed. */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A scroll applied through follow is not forwarded again, so two views linked to each
		// other never bounce a move back and forth; it also means the peer's own peers are not
		// reached.
		if (following) return;
		for (TwoDScrollView peer : peers) {
			peer.follow(l, t, l != oldl, t != oldt);
		}
	}

	/** Applies a peer's position on the axes this view's scroll type allows. */
	private void follow(int x, int y, boolean changedX, boolean changedY) {
		// Type 2 ignores horizontal moves and type 1 ignores vertical ones. An axis that did not
		// change keeps this view's own value, so a vertical-only move never resets X.
		int nx = changedX && scrollType != 2 ? x : getScrollX();
		int ny = changedY && scrollType != 1 ? y : getScrollY();
		following = true;
		scrollTo(nx, ny);
		following = false;
	}

	private void stopFlings() {
		// Peer flings are stopped too, since a running peer fling would keep moving this view
		// through follow.
		scroller.abortAnimation();
		for (TwoDScrollView peer : peers) {
			peer.scroller.abortAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			// A touch that lands during a fling becomes a drag at once, so it stops the table
			// instead of reaching a cell.
			dragging = !scroller.isFinished();
			stopFlings();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfSlop(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return dragging;
	}

	private void startDragIfSlop(MotionEvent ev) {
		// Either axis passing the slop starts the drag. The last position restarts at that point,
		// so the first scroll step does not jump by the slop distance.
		if (!dragging && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop)) {
			dragging = true;
			lastX = ev.getX();
			lastY = ev.getY();
			if (getParent() != null) {
				// Stops ancestors, such as an outer scrolling container, from taking the rest of
				// the gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (tracker == null) {
			tracker = VelocityTracker.obtain();
		}
		tracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopFlings();
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			startDragIfSlop(ev);
			if (dragging) {
				// The offset is the finger movement reversed: dragging 30 px left gives +30 in X
				// and shows content further right. scrollBy goes through the clamping scrollTo.
				scrollBy((int) (lastX - ev.getX()), (int) (lastY - ev.getY()));
				lastX = ev.getX();
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				tracker.computeCurrentVelocity(1000, maxFling);
				int vx = (int) tracker.getXVelocity();
				int vy = (int) tracker.getYVelocity();
				// A fling starts when either axis is faster than the minimum. Velocities are
				// negated because the content moves against the finger, and the bounds keep the
				// fling inside the scroll range.
				if (Math.abs(vx) > minFling || Math.abs(vy) > minFling) {
					scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, maxX(), 0, maxY());
					postInvalidateOnAnimation();
				}
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	private void endDrag() {
		dragging = false;
		if (tracker != null) {
			// The tracker is recycled when each gesture ends and obtained again on the next touch
			// event.
			tracker.recycle();
			tracker = null;
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			// Runs during drawing: each frame moves to the scroller's current position and asks
			// for another frame until the fling ends.
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			if (!scroller.isFinished()) {
				postInvalidateOnAnimation();
			}
		}
	}
}
