package belnenia.pki.x509;

import java.security.GeneralSecurityException;

public class X509ExtensionException extends GeneralSecurityException {
	private static final long serialVersionUID = 1L;

	public X509ExtensionException(String message) {
		super(message);
	}
}
