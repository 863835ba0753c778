/*
 * Stand-in for recyclerview-v7's LinearLayoutManager, which no reachable registry serves: the
 * stand-in RecyclerView already lays its items out in a vertical list.
 */
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    /**
     * Ignores its context and lays nothing out, unlike recyclerview's.
     */
    public LinearLayoutManager(Context context) {
    }
}
