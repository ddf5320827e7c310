// Stand-in for the Balloon tooltip library (com.skydoves.balloon), not the real library.
package com.skydoves.balloon;

/** The balloon edge that carries the arrow: TOP opens below the anchor, BOTTOM above it. */
public enum ArrowOrientation {
    /**
     * The library also has LEFT and RIGHT.
     */
    TOP,
    BOTTOM
}
