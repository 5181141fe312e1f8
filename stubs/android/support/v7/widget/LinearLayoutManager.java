// A stand-in for the support library's LinearLayoutManager (recyclerview-v7), written from the app's
// calls: it holds the orientation and order that RecyclerView lays its items out in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    final boolean reverse;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    protected int getExtraLayoutSpace(RecyclerView.State state) {
        // Fixed 0; the library adds space when smooth-scrolling.
        return 0;
    }
}
