// Stand-in for the Google Mobile Ads SDK: an ad error; the app reads nothing from it.
package com.google.android.gms.ads;

public class AdError {
}
