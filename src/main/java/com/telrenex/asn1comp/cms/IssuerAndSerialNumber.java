package com.telrenex.asn1comp.cms;

import com.oss.asn1.INTEGER;
import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.Name;

/**
 * IssuerAndSerialNumber ::= SEQUENCE { issuer Name, serialNumber CertificateSerialNumber }
 */
public class IssuerAndSerialNumber extends Sequence {

	public IssuerAndSerialNumber() {
		super(0, Name.class, INTEGER.class);
	}
}
