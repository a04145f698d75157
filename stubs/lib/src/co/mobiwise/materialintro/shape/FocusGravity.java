/*
 * Stand-in for materialintro's FocusGravity: where the focus sits on the target.
 */
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    CENTER
}
