package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;

/**
 * Request ::= SEQUENCE { reqCert CertID, singleRequestExtensions [0] EXPLICIT Extensions OPTIONAL }
 */
public class Request extends Sequence {

	public Request() {
		super(0b10, CertID.class, Extensions.class);
		tag(1, 0);
	}

	public Request(CertID reqCert) {
		this();
		set(0, reqCert);
	}
}
