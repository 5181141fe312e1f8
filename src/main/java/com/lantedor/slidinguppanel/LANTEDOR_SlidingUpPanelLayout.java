/*
 * Lays out two children. Child 0 fills the height minus the handle. Child 1, the panel, sits at
 * the bottom, and its top rises as slideOffset grows from 0 (only the handle shows) to 1 (fully
 * raised). A touch that starts on the handle and moves past the touch slop is taken over and
 * turned into offset changes. Release snaps to the nearer end, a tap toggles, and each snap is
 * animated over 250 ms. Listeners hear every offset and state change; children 0 and 1 must both
 * exist.
 */
package com.lantedor.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two children: the main content and a panel that slides up over it. While collapsed only
 * the panel's handle (its first child) shows at the bottom. Dragging or tapping the handle expands
 * or collapses the panel.
 */
public class LANTEDOR_SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {EXPANDED, COLLAPSED, DRAGGING}

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<PanelSlideListener>();
    private final int touchSlop;
    /**
     * Starts COLLAPSED at offset 0. State becomes EXPANDED or COLLAPSED only when an animation
     * ends.
     */
    private PanelState state = PanelState.COLLAPSED;
    private float slideOffset = 0f;
    /**
     * Finger y and offset at the down event. Moves are measured from them, and a cancel returns to
     * downOffset.
     */
    private float downY, downOffset;
    private boolean dragging;
    /**
     * The running snap animation, kept so that a new snap cancels the previous one.
     */
    private ValueAnimator animator;

    public LANTEDOR_SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public LANTEDOR_SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LANTEDOR_SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    private View panel() {
        return getChildAt(1);
    }

    /** Height shown while collapsed: the panel's first child, the handle. */
    private int handleHeight() {
        View panel = panel();
        // If the panel is not a group or is empty, its whole height counts as the handle, so
        // slideRange is 0 and dragging does nothing.
        if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0) {
            return ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
        }
        return panel.getMeasuredHeight();
    }

    private int slideRange() {
        // Example: a 600 px panel with a 100 px handle gives a range of 500 px.
        return Math.max(0, panel().getMeasuredHeight() - handleHeight());
    }

    private int panelTop() {
        // Continuing the example in a 1000 px layout: offset 0 puts the top at 900, offset 1 at
        // 400, and offset 0.5 at 650.
        return getHeight() - handleHeight() - Math.round(slideOffset * slideRange());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View panel = panel();
        // The panel is measured first because the main child's height depends on the handle height
        // read from it.
        measureChild(panel, widthMeasureSpec, heightMeasureSpec);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, height - handleHeight()), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View main = getChildAt(0);
        main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
        int top = panelTop();
        // requestLayout after each offset change brings the layout back here, which is how the
        // panel moves.
        panel().layout(0, top, panel().getMeasuredWidth(), top + panel().getMeasuredHeight());
    }

    private boolean onHandle(float y) {
        int top = panel().getTop();
        // Uses the panel's current laid-out top, so the handle area moves with the panel.
        return y >= top && y < top + handleHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                // Down is not intercepted, so children still get taps; only a drag begun on the
                // handle is taken.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once this returns true, later events go to onTouchEvent, which sees the moves
                // but no down. The downY and downOffset stored here are therefore the ones it
                // uses.
                return onHandle(downY) && Math.abs(ev.getY() - downY) > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downOffset = slideOffset;
                dragging = false;
                // A down reaching here means no child consumed it. It is kept only when it is on
                // the handle, so touches on other empty areas pass through.
                return onHandle(downY);
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    setState(PanelState.DRAGGING);
                }
                if (dragging && slideRange() > 0) {
                    // Moving up raises the offset: with a 500 px range, dragging 100 px up from
                    // offset 0 gives 0.2.
                    setSlideOffset(downOffset + (downY - ev.getY()) / slideRange());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // A release after a drag snaps to the nearer end; an offset of 0.5 or more
                    // expands.
                    smoothSlideTo(slideOffset >= 0.5f ? 1f : 0f);
                } else {
                    // A tap toggles: expanded collapses, and any other state expands.
                    smoothSlideTo(state == PanelState.EXPANDED ? 0f : 1f);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture returns to the offset it started from.
                smoothSlideTo(downOffset);
                return true;
        }
        return false;
    }

    private void setSlideOffset(float offset) {
        // Clamped to 0..1, so dragging past either end stops the panel there.
        slideOffset = Math.max(0f, Math.min(1f, offset));
        requestLayout();
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel(), slideOffset);
        }
    }

    private void setState(PanelState newState) {
        // Repeated states are dropped, so listeners hear each change once.
        if (newState == state) return;
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener listener : listeners) {
            listener.onPanelStateChanged(panel(), previous, newState);
        }
    }

    private void smoothSlideTo(final float target) {
        if (animator != null) animator.cancel();
        // The state stays DRAGGING for the whole animation, even after a tap.
        setState(PanelState.DRAGGING);
        animator = ValueAnimator.ofFloat(slideOffset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Float) animation.getAnimatedValue());
                // The final state is set on the last frame. A target of 1 means EXPANDED, and
                // anything lower means COLLAPSED.
                if (animation.getAnimatedFraction() >= 1f) {
                    setState(target >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
            }
        });
        animator.start();
    }
}
