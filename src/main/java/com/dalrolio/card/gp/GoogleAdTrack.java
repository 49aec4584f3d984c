/*
 * Keeps the context passed to Init and reports an AdWords conversion through its application
 * context with a fixed value of 0.00, so Init must run before Track.
 */
package com.dalrolio.card.gp;

import android.content.Context;

import com.google.ads.conversiontracking.AdWordsConversionReporter;

public class GoogleAdTrack {

    private static Context mContext = null;
    public static String adid = null;
    public static int adidGetStatus = -1;

    public static void Init(Context context){
        mContext = context;
    }
    public static void Track(String id, String label, String trackingId, boolean singleTracking){
        AdWordsConversionReporter.reportWithConversionId(mContext.getApplicationContext(), id, label, "0.00", true);
    }
}
