package com.lantedor.popmenu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link LANTEDOR_QuickAction}: its own id, title and icon.
 */
public class LANTEDOR_ActionItem {

    private int actionId;
    private String title;
    private Drawable icon;

    /**
     * actionId is the caller's own value, returned on click; it need not equal the row's index.
     */
    public LANTEDOR_ActionItem(int actionId, String title, Drawable icon) {
        this.actionId = actionId;
        this.title = title;
        this.icon = icon;
    }

    public int getActionId() {
        return actionId;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }
}
