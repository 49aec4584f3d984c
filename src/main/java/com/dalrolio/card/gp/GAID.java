package com.dalrolio.card.gp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising ID off the UI thread and hands it, or null when there is none, to
 * the listener on the UI thread.
 */
public class GAID extends AsyncTask<Void, Void, String> {

    public interface OnCompleteListener {
        void onComplete(String id);
    }

    private final Context mContext;
    private final OnCompleteListener mListener;

    public GAID(Context context, OnCompleteListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
        } catch (Exception e) {
            Log.w("GAID", "no advertising id: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String id) {
        mListener.onComplete(id);
    }
}
