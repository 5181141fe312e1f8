// A stand-in for the support library's GridLayoutManager (recyclerview-v7), written from the app's
// calls: RecyclerView lays its items out in spanCount columns, row after row.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context, VERTICAL, false);
        this.spanCount = spanCount;
    }
}
