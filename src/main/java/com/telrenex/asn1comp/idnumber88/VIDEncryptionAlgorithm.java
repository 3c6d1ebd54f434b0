package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * VIDEncryptionAlgorithm ::= AlgorithmIdentifier
 */
public class VIDEncryptionAlgorithm extends AlgorithmIdentifier {

	public VIDEncryptionAlgorithm() {
	}

	public VIDEncryptionAlgorithm(ObjectIdentifier algorithm) {
		super(algorithm);
	}

	public VIDEncryptionAlgorithm(ObjectIdentifier algorithm, OpenType parameters) {
		super(algorithm, parameters);
	}
}
