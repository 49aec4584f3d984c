/*
 * Stand-in for Google's AdWords conversion-tracking library (not served by any registry). The real
 * one pings the ad server; this one prints each conversion and keeps it, so a run or a test can read
 * what was reported.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdWordsConversionReporter {
    /** Every report, as {conversionId, label, value, repeatable}, oldest first. */
    public static final List<String[]> reports = Collections.synchronizedList(new ArrayList<String[]>());

    public static void reportWithConversionId(Context context, String conversionId, String label, String value,
                                              boolean isRepeatable) {
        reports.add(new String[]{conversionId, label, value, String.valueOf(isRepeatable)});
        System.out.println("AdWordsConversionReporter " + conversionId + " " + label + " " + value + " " + isRepeatable);
    }
}
