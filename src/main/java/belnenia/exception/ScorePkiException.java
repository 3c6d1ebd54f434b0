package belnenia.exception;

/**
 * An unchecked error whose message is the name of an ErrorCodes value.
 */
public class ScorePkiException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ScorePkiException(ErrorCodes errorCode) {
		super(errorCode.name());
	}
}
