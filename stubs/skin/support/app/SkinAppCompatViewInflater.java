/*
 * Replacement for skin-support-appcompat's skin.support.app.SkinAppCompatViewInflater (see
 * SkinLayoutInflater): registered for the AppCompat widgets.
 */
package skin.support.app;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
