/*
 * Shows a short toast centred on the screen, using the application context from ContextUtil.
 */
package com.dalrolio.ecg.chatui.utils;

import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    public static void showShortToastCenter(String text) {
        Toast toast = Toast.makeText(ContextUtil.getAppContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
