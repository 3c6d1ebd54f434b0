package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.OpenType;

/**
 * Name ::= CHOICE { rdnSequence RDNSequence }, held as its encoding.
 */
public class Name extends OpenType {

	public Name() {
	}
}
