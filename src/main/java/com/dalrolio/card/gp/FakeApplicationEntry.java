/*
 * Its main method only logs the class objects of MainActivity, GoogleIAB and UnusedStub.
 */
package com.dalrolio.card.gp;

import android.UnusedStub;
import android.util.Log;

public class FakeApplicationEntry {
    public static void main(String[] args) {
        Log.d("Fake", MainActivity.class.toString());
        Log.d("Fake", GoogleIAB.class.toString());
        Log.d("Fake", UnusedStub.class.toString());
    }
}
