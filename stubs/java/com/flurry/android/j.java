package com.flurry.android;

/**
 * Stand-in for the Flurry ad service (not rebuilt): closes the takeover after a link that it hands
 * on.
 */
final class j implements Runnable
{
    private final h a;

    j(h link, cf view)
    {
        a = link;
    }

    public final void run()
    {
        a.u.finish();
    }
}
