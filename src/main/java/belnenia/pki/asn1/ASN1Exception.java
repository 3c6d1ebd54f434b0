/*
 * Checked error for a failed ASN.1 encoding, carrying a message.
 */
package belnenia.pki.asn1;

public class ASN1Exception extends Exception {
	private static final long serialVersionUID = 1L;

	public ASN1Exception(String message) {
		super(message);
	}
}
