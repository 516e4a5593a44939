package com.brivezo.improver.prl.extras;

import com.brivezo.log.Log;

/**
 * Listener that only logs when a smooth padding scroll ends; it changes no layout state.
 */
class HeaderPullLayout$1 implements HeaderPullLayout$OnSmoothScrollFinishedListener
{

    HeaderPullLayout$1(HeaderPullLayout headerpulllayout)
    {
        layout = headerpulllayout;
    }

    @Override
    public void onSmoothScrollFinished()
    {
        Log.d("widget.HeaderPullLayout", "onSmoothScrollFinished ");
    }

    final HeaderPullLayout layout;
}
