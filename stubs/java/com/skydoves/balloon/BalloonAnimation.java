// Stand-in for the Balloon tooltip library (com.skydoves.balloon), not the real library.
package com.skydoves.balloon;

/**
 * The library also has NONE, FADE and OVERSHOOT.
 */
public enum BalloonAnimation {
    CIRCULAR,
    ELASTIC
}
