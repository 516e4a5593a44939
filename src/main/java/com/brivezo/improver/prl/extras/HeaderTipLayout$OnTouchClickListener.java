package com.brivezo.improver.prl.extras;

import android.view.View;

import com.brivezo.widget.OnTouchConvertClickListener;

/**
 * Touch-to-click adapter for the tip container: taps go to onTipClicked and long presses do
 * nothing.
 */
class HeaderTipLayout$OnTouchClickListener extends OnTouchConvertClickListener
{

    HeaderTipLayout$OnTouchClickListener(HeaderTipLayout layout)
    {
        tipLayout = layout;
    }

    @Override
    protected void onClick(View v)
    {
        tipLayout.onTipClicked();
    }

    @Override
    protected void onLongClick(View v)
    {
    }

    final HeaderTipLayout tipLayout;
}
