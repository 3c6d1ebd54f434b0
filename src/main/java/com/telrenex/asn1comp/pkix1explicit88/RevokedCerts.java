/*
 * A SEQUENCE OF RevokedCertificate that hands only its element class to the base.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.SequenceOf;

/**
 * RevokedCerts ::= SEQUENCE OF RevokedCertificate
 */
public class RevokedCerts extends SequenceOf<RevokedCertificate> {

	public RevokedCerts() {
		super(RevokedCertificate.class);
	}
}
