package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.INTEGER;

/**
 * Version ::= INTEGER { v1(0), v2(1), v3(2) }
 */
public class Version extends INTEGER {

	public Version() {
	}

	public Version(long value) {
		super(value);
	}
}
