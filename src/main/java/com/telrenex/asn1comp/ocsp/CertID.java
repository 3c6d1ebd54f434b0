package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.INTEGER;
import com.oss.asn1.OctetString;
import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * CertID ::= SEQUENCE { hashAlgorithm AlgorithmIdentifier, issuerNameHash OCTET STRING,
 *     issuerKeyHash OCTET STRING, serialNumber CertificateSerialNumber }
 */
public class CertID extends Sequence {

	public CertID() {
		super(0, AlgorithmIdentifier.class, OctetString.class, OctetString.class, INTEGER.class);
	}

	public CertID(AlgorithmIdentifier hashAlgorithm, OctetString issuerNameHash, OctetString issuerKeyHash, INTEGER serialNumber) {
		this();
		set(0, hashAlgorithm);
		set(1, issuerNameHash);
		set(2, issuerKeyHash);
		set(3, serialNumber);
	}
}
