package belnenia.exception;

/**
 * An unchecked error identified by an ErrorCodes value.
 */
public class ScorePkiException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final ErrorCodes errorCode;

	public ScorePkiException(ErrorCodes errorCode) {
		super(errorCode.name());
		this.errorCode = errorCode;
	}

	public ErrorCodes getErrorCode() {
		return errorCode;
	}
}
