package com.fenrerix.tunes;

/**
 * <p>Unchecked exception class for unrecoverable iTunes errors.</p>
 *
 */
public class ITunesRuntimeException extends RuntimeException {

    /**
     * Constructs a new ITunesRuntimeException with <code>null</code> as its detail message.
     */
    public ITunesRuntimeException() {
    }

    /**
     * Constructs a new ITunesRuntimeException with the specified detail message.
     *
     * @param message the detail message. The detail message is saved for
     *                later retrieval by the {@link #getMessage()} method.
     */
    public ITunesRuntimeException(String message) {
        // Unchecked, so it can be thrown from methods that declare no exceptions, such as those of
        // the ITunes interface.
        super(message);
    }

    /**
     * Constructs a new ITunesRuntimeException with the specified detail message and
     * cause.
     *
     * @param message the detail message (which is saved for later retrieval
     *                by the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt> value is
     *                permitted, and indicates that the cause is nonexistent or
     *                unknown.)
     */
    public ITunesRuntimeException(String message, Throwable cause) {
        // Keeps the cause, so the underlying failure still appears in the stack trace.
        super(message, cause);
    }

    /**
     * Constructs a new ITunesRuntimeException with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of <tt>cause</tt>).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *              {@link #getCause()} method).  (A <tt>null</tt> value is
     *              permitted, and indicates that the cause is nonexistent or
     *              unknown.)
     */
    public ITunesRuntimeException(Throwable cause) {
        super(cause);
    }
    
}
