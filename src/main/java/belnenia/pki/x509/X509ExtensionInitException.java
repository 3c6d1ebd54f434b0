package belnenia.pki.x509;

/**
 * An extension of a certificate could not be read.
 */
public class X509ExtensionInitException extends X509ExtensionException {
	private static final long serialVersionUID = 1L;

	public X509ExtensionInitException(String message) {
		super(message);
	}
}
