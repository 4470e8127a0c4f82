/* Stand-in for the ironSource mediation SDK, which no registry here serves: see IronSource. */
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(50);

    /** Height in dp. */
    final int height;

    ISBannerSize(int height) {
        this.height = height;
    }
}
