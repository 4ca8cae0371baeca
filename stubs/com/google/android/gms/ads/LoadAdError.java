// Stand-in for the Google Mobile Ads SDK: the only load result of the stand-in, "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
