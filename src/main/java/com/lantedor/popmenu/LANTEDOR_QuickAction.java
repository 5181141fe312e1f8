/*
 * Builds a focusable popup window from an inflated layout whose track container holds one row per
 * action item, in the orientation given at construction. Each addActionItem call stores the item
 * and appends a row showing its icon and title. Tapping a row passes the row's index and the
 * item's id to the listener, if one is set, and then closes the popup. show drops the popup below
 * an anchor view.
 */
package com.lantedor.popmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callelix.imageslideshowmaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup shown at an anchor view that lists its action items, one row each; a tap on a row
 * reports the row's index and the item's own id, then dismisses the popup.
 */
public class LANTEDOR_QuickAction {

    private final Context mContext;
    private final PopupWindow mWindow;
    private final LinearLayout mTrack;
    private final List<LANTEDOR_ActionItem> actionItems = new ArrayList<LANTEDOR_ActionItem>();
    private OnActionItemClickListener mItemClickListener;

    public LANTEDOR_QuickAction(Context context, int orientation) {
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.lantedor_popup_quickaction, null);
        mTrack = root.findViewById(R.id.tracks);
        mTrack.setOrientation(orientation);
        // The last argument makes the popup focusable. Together with outside touches being
        // allowed, this lets a tap outside the popup dismiss it.
        mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mWindow.setBackgroundDrawable(new ColorDrawable(0xFF37474F));
        mWindow.setOutsideTouchable(true);
    }

    public void addActionItem(final LANTEDOR_ActionItem action) {
        actionItems.add(action);
        // The index is captured when the item is added, so it matches the item's place in
        // actionItems and getActionItem(pos) returns the same item. The first item added gets 0.
        final int pos = actionItems.size() - 1;
        View row = LayoutInflater.from(mContext).inflate(R.layout.lantedor_action_item, mTrack, false);
        ((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(action.getIcon());
        ((TextView) row.findViewById(R.id.tv_title)).setText(action.getTitle());
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so it may be set after the items are added.
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(LANTEDOR_QuickAction.this, pos, action.getActionId());
                }
                mWindow.dismiss();
            }
        });
        mTrack.addView(row);
    }

    public LANTEDOR_ActionItem getActionItem(int index) {
        return actionItems.get(index);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void show(View anchor) {
        // Shown below the anchor, aligned to its left edge.
        mWindow.showAsDropDown(anchor);
    }

    public interface OnActionItemClickListener {
        void onItemClick(LANTEDOR_QuickAction source, int pos, int actionId);
    }
}
