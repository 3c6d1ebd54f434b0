package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier;

/**
 * VIDHashAlgorithm ::= AlgorithmIdentifier
 */
public class VIDHashAlgorithm extends AlgorithmIdentifier {

	public VIDHashAlgorithm() {
	}

	public VIDHashAlgorithm(ObjectIdentifier algorithm) {
		super(algorithm);
	}

	public VIDHashAlgorithm(ObjectIdentifier algorithm, OpenType parameters) {
		super(algorithm, parameters);
	}
}
