package com.zebra.ichess.widget.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Wraps one scrolling child, usually a ListView. Pulling the child down while it is at its top
 * refreshes, pulling it up while it is at its bottom loads more; the mode says which of the two is
 * let through. A round spinner in the scheme colours shows the pull and, after release, the
 * running refresh (at the top) or load (at the bottom) until the owner stops it.
 */
public class SwipeRefreshLayout extends ViewGroup {

	/**
	 * The finger moves twice as far as the spinner.
	 */
	private static final float DRAG_RATE = 0.5f;
	/**
	 * A busy spinner changes colour once a second.
	 */
	private static final long COLOR_PERIOD = 1000;

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = -1;

	private final int touchSlop;
	/**
	 * The spinner must travel this far for a release to fire: 64dp.
	 */
	private final float triggerDistance;
	private final float spinnerRadius;

	private RefreshMode mode = RefreshMode.PULL_FROM_START;
	private int[] colors = new int[] { 0xff000000 };
	private RefreshListener refreshListener;
	private LoadListener loadListener;
	private boolean refreshing;
	private boolean loading;

	private float downY;
	private int pullEdge = PULL_NONE;
	private float pullDistance;
	private long busySince;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF arcBounds = new RectF();

	public SwipeRefreshLayout(Context context) {
		this(context, null);
	}

	public SwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		float density = context.getResources().getDisplayMetrics().density;
		triggerDistance = 64 * density;
		spinnerRadius = 16 * density;
		// The spinner is drawn over the child in dispatchDraw.
		setWillNotDraw(false);
	}

	public void setMode(RefreshMode mode) {
		this.mode = mode;
	}

	/**
	 * Colour resources the busy spinner cycles through, in order.
	 */
	public void setColorSchemeResources(int... colorResIds) {
		int[] scheme = new int[colorResIds.length];
		for (int i = 0; i < colorResIds.length; i++) {
			scheme[i] = getResources().getColor(colorResIds[i]);
		}
		if (scheme.length > 0) {
			colors = scheme;
		}
		invalidate();
	}

	public void setOnRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(LoadListener listener) {
		loadListener = listener;
	}

	/**
	 * Shows or stops the spinner at the top. No listener is told.
	 */
	public void setRefreshing(boolean refreshing) {
		if (refreshing && !this.refreshing) {
			busySince = SystemClock.uptimeMillis();
		}
		this.refreshing = refreshing;
		invalidate();
	}

	/**
	 * Shows or stops the spinner at the bottom. No listener is told.
	 */
	public void setLoading(boolean loading) {
		if (loading && !this.loading) {
			busySince = SystemClock.uptimeMillis();
		}
		this.loading = loading;
		invalidate();
	}

	/**
	 * True from a pull-up release (or setLoading(true)) until setLoading(false).
	 */
	public boolean isLoading() {
		return loading;
	}

	private View getTarget() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	/**
	 * A pull is let through only where the mode allows it, while nothing is running, and only
	 * when the child cannot scroll any further that way.
	 */
	boolean canPull(int edge) {
		View target = getTarget();
		if (target == null || !isEnabled() || refreshing || loading) {
			return false;
		}
		if (edge == PULL_START) {
			return mode.allowsStart() && !target.canScrollVertically(-1);
		}
		return mode.allowsEnd() && !target.canScrollVertically(1);
	}

	/**
	 * Starts a drag once the finger has left the slop in a direction that can pull.
	 */
	private boolean startPull(float y) {
		float dy = y - downY;
		if (dy > touchSlop && canPull(PULL_START)) {
			pullEdge = PULL_START;
		} else if (dy < -touchSlop && canPull(PULL_END)) {
			pullEdge = PULL_END;
		}
		return pullEdge != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullEdge = PULL_NONE;
			pullDistance = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			return pullEdge != PULL_NONE || startPull(ev.getY());
		default:
			return pullEdge != PULL_NONE;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when no child takes the touch: keep the gesture to see if it pulls.
			downY = ev.getY();
			pullEdge = PULL_NONE;
			pullDistance = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullEdge == PULL_NONE && !startPull(ev.getY())) {
				return true;
			}
			// Measured from the end of the slop, in the direction of the pull only.
			pullDistance = Math.max(0, (ev.getY() - downY) * pullEdge - touchSlop) * DRAG_RATE;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			finishPull(pullDistance >= triggerDistance);
			return true;
		case MotionEvent.ACTION_CANCEL:
			finishPull(false);
			return true;
		default:
			return true;
		}
	}

	/**
	 * Ends a drag; a release far enough starts the refresh or the load of its edge.
	 */
	private void finishPull(boolean fire) {
		int edge = pullEdge;
		pullEdge = PULL_NONE;
		pullDistance = 0;
		invalidate();
		if (!fire) {
			return;
		}
		if (edge == PULL_START) {
			setRefreshing(true);
			if (refreshListener != null) {
				refreshListener.onRefresh();
			}
		} else if (edge == PULL_END) {
			setLoading(true);
			if (loadListener != null) {
				loadListener.onLoad();
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
		View target = getTarget();
		if (target != null) {
			// The child fills the layout less its padding.
			int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
			int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
			target.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, h), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View target = getTarget();
		if (target != null) {
			target.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + target.getMeasuredWidth(),
					getPaddingTop() + target.getMeasuredHeight());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pullEdge != PULL_NONE && pullDistance > 0) {
			// While pulling, the spinner follows the finger up to the trigger point and its arc
			// grows to three quarters of a turn.
			float travel = Math.min(pullDistance, triggerDistance);
			float y = pullEdge == PULL_START ? travel - spinnerRadius : getHeight() - travel + spinnerRadius;
			drawSpinner(canvas, y, colors[0], -90, 270 * travel / triggerDistance);
		} else if (refreshing || loading) {
			long elapsed = SystemClock.uptimeMillis() - busySince;
			int color = colors[(int) (elapsed / COLOR_PERIOD % colors.length)];
			// One turn a second.
			float start = (elapsed % 1000) * 0.36f;
			if (refreshing) {
				drawSpinner(canvas, triggerDistance - spinnerRadius, color, start, 270);
			}
			if (loading) {
				drawSpinner(canvas, getHeight() - triggerDistance + spinnerRadius, color, start, 270);
			}
			postInvalidateOnAnimation();
		}
	}

	/**
	 * A white disc centred on the width at height y, with an arc of the given colour.
	 */
	private void drawSpinner(Canvas canvas, float y, int color, float startAngle, float sweep) {
		float x = getWidth() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xfffafafa);
		canvas.drawCircle(x, y, spinnerRadius, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(spinnerRadius / 5);
		paint.setColor(0x20000000);
		canvas.drawCircle(x, y, spinnerRadius, paint);
		paint.setColor(color);
		float r = spinnerRadius * 0.6f;
		arcBounds.set(x - r, y - r, x + r, y + r);
		canvas.drawArc(arcBounds, startAngle, sweep, false, paint);
	}
}
