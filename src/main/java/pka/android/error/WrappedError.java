/*
 * Unchecked Error carrying a message and/or cause, usable where checked exceptions cannot be
 * thrown.
 */
package pka.android.error;

@SuppressWarnings("serial")
public final class WrappedError extends Error {
	public WrappedError() {
		super();
	}

	public WrappedError(final String message, final Throwable cause) {
		super(message, cause);
	}

	public WrappedError(final Throwable cause) {
		super(cause);
	}
}
