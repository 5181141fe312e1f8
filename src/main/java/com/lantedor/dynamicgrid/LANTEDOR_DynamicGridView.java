/*
 * Extends GridView with an edit mode in which the view consumes touches itself instead of
 * scrolling or clicking. In that mode a press records the cell under the finger, and the first
 * move marks a drag and notifies the listener. On release, the pressed cell is swapped with the
 * one under the finger through an adapter that implements the dynamic-grid interface, and both
 * positions are reported. Outside edit mode all touches go to normal GridView handling. Callers
 * switch modes with startEditMode and stopEditMode.
 */
package com.lantedor.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * A GridView whose cells can be dragged onto each other in edit mode. Dropping a cell on another
 * has the adapter reorder the two and reports the old and new position.
 */
public class LANTEDOR_DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private OnDragListener mDragListener;
    private boolean mEditMode;
    private boolean mDragging;
    /**
     * INVALID_POSITION while no cell is pressed: when idle, and after a release or cancel.
     */
    private int mDragPosition = INVALID_POSITION;

    public LANTEDOR_DynamicGridView(Context context) {
        super(context);
    }

    public LANTEDOR_DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LANTEDOR_DynamicGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    /** Enters edit mode; position is the cell under the finger (the long-pressed one). */
    public void startEditMode(int position) {
        mEditMode = true;
        mDragging = false;
        // Seeds the drag position for a gesture already under way, so a move that arrives before
        // any new down still starts a drag from the long-pressed cell.
        mDragPosition = position;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragging = false;
        mDragPosition = INVALID_POSITION;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        // Computed for every action; it is INVALID_POSITION when the finger is over no cell.
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragPosition = position;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move, however small, starts the drag, with no slop threshold. A press on
                // empty space leaves the position invalid, so no drag starts.
                if (!mDragging && mDragPosition != INVALID_POSITION) {
                    mDragging = true;
                    if (mDragListener != null) {
                        mDragListener.onDragStarted(mDragPosition);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Copied before the reset so the state is cleared even when the drop does nothing.
                int from = mDragPosition;
                boolean dragged = mDragging;
                mDragging = false;
                mDragPosition = INVALID_POSITION;
                ListAdapter adapter = getAdapter();
                // A drop is ignored when there was no move, when it lands off any cell or on its
                // own cell, or when either cell cannot be reordered. Example: pressing cell 2 and
                // releasing over cell 5 swaps them and reports (2, 5).
                if (dragged && position != INVALID_POSITION && position != from
                        && adapter instanceof LANTEDOR_DynamicGridAdapterInterface) {
                    LANTEDOR_DynamicGridAdapterInterface dynamic = (LANTEDOR_DynamicGridAdapterInterface) adapter;
                    if (dynamic.canReorder(from) && dynamic.canReorder(position)) {
                        dynamic.reorderItems(from, position);
                        if (mDragListener != null) {
                            mDragListener.onDragPositionsChanged(from, position);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                mDragPosition = INVALID_POSITION;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view while in edit mode.
        return true;
    }
}
