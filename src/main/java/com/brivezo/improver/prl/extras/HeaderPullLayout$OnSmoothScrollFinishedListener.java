package com.brivezo.improver.prl.extras;

/**
 * Told when a smooth padding change of a HeaderPullLayout reaches its target.
 */
interface HeaderPullLayout$OnSmoothScrollFinishedListener
{

    void onSmoothScrollFinished();
}
