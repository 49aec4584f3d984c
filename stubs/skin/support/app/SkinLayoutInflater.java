/*
 * Replacement for skin-support's skin.support.app.SkinLayoutInflater: a view inflater registered with
 * SkinCompatManager. Here the app's own resources are the skin, so inflaters only get registered.
 */
package skin.support.app;

public interface SkinLayoutInflater {
}
