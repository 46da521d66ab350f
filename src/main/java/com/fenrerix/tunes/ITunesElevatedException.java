/*
 * Specialised ITunesRuntimeException built only from a message and a causing throwable.
 */
package com.fenrerix.tunes;

public class ITunesElevatedException extends ITunesRuntimeException {

    public ITunesElevatedException(final String message, final Throwable cause) {
        super(message, cause);
    }

}
