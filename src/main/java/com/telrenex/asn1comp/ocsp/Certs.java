package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.SequenceOf;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;

/**
 * SEQUENCE OF Certificate
 */
public class Certs extends SequenceOf<Certificate> {

	public Certs() {
		super(Certificate.class);
	}
}
