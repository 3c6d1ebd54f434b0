/*
 * Checked exception for PKCS and CMS encoding, parsing, signing and verification failures.
 */
package belnenia.pki.pkcs;

public class PKCSException extends Exception {
	private static final long serialVersionUID = 1L;

	public PKCSException(String message) {
		super(message);
	}

	public PKCSException(String message, Throwable cause) {
		super(message, cause);
	}
}
