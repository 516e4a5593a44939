/*
 * Because value is a sign, a Y delta times value is positive for travel in that pull's direction.
 */
package com.brivezo.improver.prl;

/**
 * Which end of the list is pulled. value is the sign of the finger's Y travel for that pull: a
 * header is pulled down (Y grows), a footer is pulled up (Y shrinks).
 */
public enum PullMode {
    Header(1), Footer(-1);

    public final int value;

    PullMode(int value) {
        this.value = value;
    }
}
