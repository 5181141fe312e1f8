/*
 * A RecyclerView subclass that adds no behaviour. Its three constructors only pass the context,
 * attributes and default style to RecyclerView, so it can be created from code or inflated from
 * layout XML.
 */
package com.lantedor.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The list of selected images in the sliding panel.
 */
public class LANTEDOR_EmptyRecyclerView extends RecyclerView {

    public LANTEDOR_EmptyRecyclerView(Context context) {
        super(context);
    }

    public LANTEDOR_EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LANTEDOR_EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
