package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.OpenType;

/**
 * Certificate ::= SIGNED { TBSCertificate }, held as its encoding.
 */
public class Certificate extends OpenType {

	public Certificate() {
	}

	public Certificate(byte[] encoded) {
		super(encoded);
	}
}
