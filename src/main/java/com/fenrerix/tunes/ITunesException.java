package com.fenrerix.tunes;

/**
 * Checked exception class for errors coming from iTunes.
 *
 */
public class ITunesException extends Exception {

    /**
     * Constructs a new ITunesException with <code>null</code> as its detail message.
     */
    public ITunesException() {
    }

    /**
     * Constructs a new ITunesException with the specified detail message.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public ITunesException(String message) {
        // Checked, so callers of ITunesFactory.createITunes() must catch or declare it.
        super(message);
    }

    /**
     * Constructs a new ITunesException with the specified detail message and
     * cause.
     *
     * @param message the detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt> value is
     *                permitted, and indicates that the cause is nonexistent or
     *                unknown.)
     */
    public ITunesException(String message, Throwable cause) {
        // ITunesFactory.createITunes() uses this form, keeping the underlying reflection failure
        // as the cause.
        super(message, cause);
    }

    /**
     * Constructs a new ITunesException with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A <tt>null</tt> value is
     *              permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public ITunesException(Throwable cause) {
        super(cause);
    }

}
