/* Stand-in for the ironSource mediation SDK, which no registry here serves: see IronSource. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

/** A plain grey block of the banner's height, hidden until the app shows it once loaded. */
public class IronSourceBannerLayout extends FrameLayout {

    BannerListener listener;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        setBackgroundColor(Color.LTGRAY);
        setMinimumHeight((int) (size.height * activity.getResources().getDisplayMetrics().density));
        setVisibility(INVISIBLE);
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }
}
