// Stand-in for the Google Mobile Ads SDK: the stand-in has no ad adapters to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus{stand-in, no ad adapters}";
    }
}
