package com.dalrolio.ecg.chatui.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * Helpers that apply font files from the app assets to a TextView, or swap a static Typeface field
 * by reflection.
 */
public class TypeFaceUtils {
    public static void setDroidScansFallbackBdTypeface(TextView tv) {
        try {
            // A missing or unreadable asset throws here; the catch leaves the view with the
            // typeface it already had.
            Typeface typeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(), "fonts/DroidSansFallbackBd.ttf");
            tv.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setTypeface(TextView tv, String fontFilePath) {
        try {
            Typeface typeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(), fontFilePath);
            tv.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setARIALNTypeface(TextView tv) {
        try {
            Typeface typeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(), "fonts/ARIALN.TTF");
            tv.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void setARIALTypeface(TextView tv) {
        try {
            Typeface typeFace = Typeface.createFromAsset(ContextUtil.getAppContext().getAssets(), "fonts/ARIAL.TTF");
            tv.setTypeface(typeFace);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * createFromAsset runs outside any try, so a bad path throws to the caller. Only code that
     * reads Typeface.SANS_SERIF afterwards gets the new font.
     */
    public static void replaceSystemDefaultFont(Context context, String fontFilePath) {
        replaceTypefaceField("SANS_SERIF", Typeface.createFromAsset(context.getAssets(), fontFilePath));
    }

    /**
     * java reflect, change a static field of Typeface by name
     * after update this field, the typeface it holds will be changed
     * @param fieldName ,field name
     * @param value, field value
     */
    private static void replaceTypefaceField(String fieldName, Object value) {
        // Only lookup and access failures are caught and logged; other reflection errors reach the
        // caller.
        try {
            //get Typeface.class and get defined field from this class
            Field defaultField = Typeface.class.getDeclaredField(fieldName);
            // set accessible true of the field
            defaultField.setAccessible(true);
            // set the new value on the static field
            defaultField.set(null, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
