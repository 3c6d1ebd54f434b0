package belnenia.pki.oss.pkix;

import belnenia.pkix.util.ASNMessageRoot;

/**
 * Extensions.
 *
 */
public class Extensions extends ASNMessageRoot {

	public Extensions(com.telrenex.asn1comp.pkix1explicit88.Extensions exts) {
		super("com.telrenex.asn1comp.pkix1explicit88.Extensions");
		asn1_data = exts;
	}

	public int getSize() {
		// A CRL without the optional extensions field gives null here: no extensions.
		return asn1_data == null ? 0 : ((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).getSize();
	}

	public Extension get(int index) {
		return new Extension(((com.telrenex.asn1comp.pkix1explicit88.Extensions) asn1_data).get(index));
	}
}
