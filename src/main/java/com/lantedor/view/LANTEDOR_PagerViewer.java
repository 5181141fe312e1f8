/*
 * A HorizontalScrollView that defers a full scroll until the next layout. fullScrollOnLayout
 * stores a direction such as View.FOCUS_RIGHT and requests a layout. onLayout then calls
 * fullScroll once the children have their new sizes.
 */
package com.lantedor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal strip of the selected thumbnails; can scroll fully to one side after the next layout.
 */
public class LANTEDOR_PagerViewer extends HorizontalScrollView {

    private int scrollDirection = 0;

    public LANTEDOR_PagerViewer(Context context) {
        super(context);
    }

    public LANTEDOR_PagerViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LANTEDOR_PagerViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void fullScrollOnLayout(int direction) {
        scrollDirection = direction;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A direction of 0 means nothing is pending. Resetting it afterwards keeps later layouts
        // from scrolling again.
        if (scrollDirection != 0) {
            fullScroll(scrollDirection);
            scrollDirection = 0;
        }
    }
}
