/*
 * Replacement for skin-support's skin.support.SkinCompatManager (the form the code calls is not
 * served). Resources come from the app itself; a registered loader strategy may load a skin, which
 * then supplies drawables by name through SkinCompatResources. Loading runs on the caller's thread.
 */
package skin.support;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;

public class SkinCompatManager {
    private static volatile SkinCompatManager sInstance;

    private final Application mApplication;
    private final SparseArray<SkinLoaderStrategy> mStrategyMap = new SparseArray<>();

    /** A way of loading a skin, chosen by its type in loadSkin. */
    public interface SkinLoaderStrategy {
        /** Loads the named skin; returns the name of the skin now in use, or null for none (the app's own resources). */
        String loadSkinInBackground(Context context, String skinName);

        /** The loaded skin's drawable of this resource name, or null when the skin has none. */
        Drawable getDrawable(Context context, String skinName, String resName);

        int getType();
    }

    private SkinCompatManager(Application application) {
        mApplication = application;
    }

    public static SkinCompatManager withoutActivity(Application application) {
        if (sInstance == null) {
            synchronized (SkinCompatManager.class) {
                if (sInstance == null) {
                    sInstance = new SkinCompatManager(application);
                }
            }
        }
        return sInstance;
    }

    public SkinCompatManager addStrategy(SkinLoaderStrategy strategy) {
        mStrategyMap.put(strategy.getType(), strategy);
        return this;
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinAllActivityEnable(boolean enable) {
        return this;
    }

    /** Loads the skin with the strategy of that type; without such a strategy the current skin stays. */
    public void loadSkin(String skinName, int strategy) {
        SkinLoaderStrategy loader = mStrategyMap.get(strategy);
        if (loader == null) {
            return;
        }
        String loaded = loader.loadSkinInBackground(mApplication, skinName);
        SkinCompatResources.setupSkin(loaded == null ? null : loader, loaded);
    }
}
