// Stand-in for the Google Mobile Ads SDK: the only load result of the stand-in, "no fill".
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError() {
        super(ERROR_CODE_NO_FILL, "No fill: ads are not served by this build.");
    }
}
