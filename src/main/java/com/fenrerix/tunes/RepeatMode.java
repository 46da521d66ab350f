/*
 * Lists three repeat modes as plain constants with no behaviour.
 */
package com.fenrerix.tunes;

/**
 * RepeatMode.
 */
public enum RepeatMode {
     OFF,
     ONE,
     ALL
}
