/*
 * Stand-in for materialintro's Focus: the size of the focus around the target.
 */
package co.mobiwise.materialintro.shape;

public enum Focus {
    NORMAL
}
