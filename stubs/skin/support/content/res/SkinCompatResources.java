/*
 * Replacement for skin-support's skin.support.content.res.SkinCompatResources, in the form the code
 * calls (drawables by id or by name, strings, dimensions): a drawable comes from the loaded skin's
 * strategy when it has one of that name, else from the app's own resources.
 */
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import skin.support.SkinCompatManager;

public class SkinCompatResources {
    private static volatile SkinCompatManager.SkinLoaderStrategy sStrategy;
    private static volatile String sSkinName;

    public static void setupSkin(SkinCompatManager.SkinLoaderStrategy strategy, String skinName) {
        sStrategy = strategy;
        sSkinName = skinName;
    }

    private static Drawable getSkinDrawable(Context context, String resName) {
        SkinCompatManager.SkinLoaderStrategy strategy = sStrategy;
        return strategy == null ? null : strategy.getDrawable(context, sSkinName, resName);
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable drawable = getSkinDrawable(context, context.getResources().getResourceEntryName(resId));
        return drawable != null ? drawable : ContextCompat.getDrawable(context, resId);
    }

    /** The drawable of this name, or null when neither the skin nor the app has one. */
    public static Drawable getDrawable(Context context, String resName) {
        Drawable drawable = getSkinDrawable(context, resName);
        if (drawable != null) {
            return drawable;
        }
        int resId = context.getResources().getIdentifier(resName, "drawable", context.getPackageName());
        return resId == 0 ? null : ContextCompat.getDrawable(context, resId);
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static float getDimension(Context context, int resId) {
        return context.getResources().getDimension(resId);
    }
}
