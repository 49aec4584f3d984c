package com.dalrolio.card.gp;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * Fetches the expansion files; the licence check uses the app's public key and salt.
 */
public class SampleDownloaderService extends DownloaderService {
    // the app's licensing key from the store console goes here
    private static final String BASE64_PUBLIC_KEY = "YOUR_LVL_PUBLIC_KEY";

    private static final byte[] SALT = new byte[] {
            1, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5, -106, -107, -33, 45, -1, 84
    };

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return SALT;
    }
}
