package com.brivezo.improver.prl.internal;

import android.view.View;

/**
 * A header view registered with the proxy, as ListView's FixedViewInfo keeps it. Only its view is
 * read, to measure the space the headers take.
 */
class FixedView {
    /** The header view */
    View view;
    /** Data associated with the view */
    Object data;
    /** whether the item is selectable */
    boolean isSelectable;
}
