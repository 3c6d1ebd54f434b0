package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.BitString;
import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * Signature ::= SEQUENCE { signatureAlgorithm AlgorithmIdentifier, signature BIT STRING,
 *     certs [0] EXPLICIT SEQUENCE OF Certificate OPTIONAL }
 */
public class Signature extends Sequence {

	public Signature() {
		super(0b100, AlgorithmIdentifier.class, BitString.class, Certs.class);
		tag(2, 0);
	}

	public Signature(AlgorithmIdentifier signatureAlgorithm, BitString signature, Certs certs) {
		this();
		set(0, signatureAlgorithm);
		set(1, signature);
		set(2, certs);
	}
}
