package com.flurry.android;

import android.widget.VideoView;

final class h
{
    final FlurryFullscreenTakeoverActivity u;

    h(FlurryFullscreenTakeoverActivity flurryfullscreentakeoveractivity)
    {
        this(flurryfullscreentakeoveractivity, (byte)0);
    }

    private h(FlurryFullscreenTakeoverActivity flurryfullscreentakeoveractivity, byte byte0)
    {
        u = flurryfullscreentakeoveractivity;
    }

    public final boolean a(cf view, String s, boolean flag)
    {
        boolean flag2 = true;
        // Returns true when the URL was taken over here, either as video or as a handled ad link,
        // and false so the caller loads it normally.
        if(FlurryFullscreenTakeoverActivity.t(s))
        {
            u.fv = new VideoView(u);
            u.fv.setFocusable(true);
            u.fv.setFocusableInTouchMode(true);
            u.fw = flag;
            u.u(s);
        } else
        if(FlurryFullscreenTakeoverActivity.access$2800(u, s))
        {
            // A link not already marked for closing is checked against the current page URL first.
            boolean flag1 = flag;
            if(!flag)
                flag1 = FlurryFullscreenTakeoverActivity.access$2500(u, s, view.getUrl());
            FlurryAds.getInstance().d(u, s, u.dq);
            if(flag1)
                view.post(new j(this, view));
        } else
        {
            flag2 = false;
        }
        return flag2;
    }
}
