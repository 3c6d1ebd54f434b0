/*
 * Models a signed CRL as three slots (list body, signing algorithm and signature bits), each
 * reached by index through typed accessors.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.BitString;
import com.oss.asn1.Sequence;

/**
 * CertificateList ::= SEQUENCE { tbsCertList TBSCertList, signatureAlgorithm AlgorithmIdentifier,
 *     signature BIT STRING }
 */
public class CertificateList extends Sequence {

	public CertificateList() {
		// Mask 0 matches a definition with no OPTIONAL field, and this type order fixes the
		// indexes 0 to 2 used below.
		super(0, TBSCertList.class, AlgorithmIdentifier.class, BitString.class);
	}

	public TBSCertList getTbsCertList() {
		return (TBSCertList) get(0);
	}

	public void setTbsCertList(TBSCertList tbsCertList) {
		set(0, tbsCertList);
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return (AlgorithmIdentifier) get(1);
	}

	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm) {
		set(1, signatureAlgorithm);
	}

	public BitString getSignature() {
		return (BitString) get(2);
	}

	public void setSignature(BitString signature) {
		set(2, signature);
	}
}
