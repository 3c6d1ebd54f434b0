package belnenia.pki.pkcs.exception;

import java.security.GeneralSecurityException;

/**
 * A PKCS#8 key could not be decrypted, as with a wrong password.
 */
public class PKCS8KeyDecryptException extends GeneralSecurityException {
	private static final long serialVersionUID = 1L;

	public PKCS8KeyDecryptException(String message) {
		super(message);
	}
}
