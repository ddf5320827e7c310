// Stand-in for the Balloon tooltip library (com.skydoves.balloon), not the real library.
package com.skydoves.balloon;

/** ALIGN_ANCHOR keeps the arrow over the anchor's centre, wherever the balloon lands. */
public enum ArrowConstraints {
    /**
     * The library also has ALIGN_BALLOON.
     */
    ALIGN_ANCHOR
}
