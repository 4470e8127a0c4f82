/* Stand-in for a Google Mobile Ads class, which no registry here serves: FirstFragment only names it as a field type. */
package com.google.android.gms.ads;

public class AdView {
}
