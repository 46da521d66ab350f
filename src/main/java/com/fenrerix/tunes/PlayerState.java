/*
 * Lists five player states as plain constants with no behaviour.
 */
package com.fenrerix.tunes;

/**
 * PlayerState.
 */
public enum PlayerState {
    STOPPED,
    PLAYING,
    PAUSED,
    FAST_FORWARDING,
    REWINDING
}
