/*
 * Checked error with a message, raised while building OCSP requests.
 */
package belnenia.pki.oss.ocsp.exception;

public class OCSPException extends Exception {
	private static final long serialVersionUID = 1L;

	public OCSPException(String message) {
		super(message);
	}
}
