/*
 * An IllegalStateException without a message, as a distinct type that callers can catch.
 */
package unnamed

class UnknownStateException : IllegalStateException()
