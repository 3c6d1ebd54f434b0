package belnenia.pki.exception;

/**
 * The password breaks the certificate password rule.
 */
public class CertPasswordFormatException extends Exception {
	private static final long serialVersionUID = 1L;

	public CertPasswordFormatException(String message) {
		super(message);
	}
}
