package com.brivezo.improver.prl.internal;

/**
 * Maps the finger's travel since the down event to a target height of the header background.
 * The travel is damped, so the background grows slower than the finger moves.
 */
final class HeaderImagePullRefreshProxy$TouchTool
{

    /**
     * For example, 100 px of travel stretches the background by 40 px.
     */
    private static final float DAMPING = 2.5F;

    HeaderImagePullRefreshProxy$TouchTool(HeaderImagePullRefreshProxy refreshProxy, int headerHeight)
    {
        proxy = refreshProxy;
        this.headerHeight = headerHeight;
    }

    /**
     * @param dy finger travel since the down event, positive when pulling down
     * @return the background height for that travel; below headerHeight when dy is negative
     */
    public int getScrollY(float dy)
    {
        return (int)((float)headerHeight + dy / DAMPING);
    }

    final HeaderImagePullRefreshProxy proxy;
    private final int headerHeight;
}
