package com.fenrerix.tunes;

/**
 * Identifies an iTunes object. Ids of the same object are equal; the platform implementation
 * gives the content.
 */
public interface Id {

}
