/*
 * Replacement for skin-support-constraint-layout's skin.support.constraint.app.SkinConstraintViewInflater
 * (see skin.support.app.SkinLayoutInflater): registered for ConstraintLayout.
 */
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
