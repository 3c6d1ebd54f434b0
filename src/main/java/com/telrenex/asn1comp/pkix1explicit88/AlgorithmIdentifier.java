package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.oss.asn1.Sequence;

/**
 * AlgorithmIdentifier ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }
 */
public class AlgorithmIdentifier extends Sequence {

	public AlgorithmIdentifier() {
		super(0b10, ObjectIdentifier.class, OpenType.class);
	}

	public AlgorithmIdentifier(ObjectIdentifier algorithm) {
		this();
		set(0, algorithm);
	}

	public AlgorithmIdentifier(ObjectIdentifier algorithm, OpenType parameters) {
		this();
		set(0, algorithm);
		set(1, parameters);
	}

	public ObjectIdentifier getAlgorithm() {
		return (ObjectIdentifier) get(0);
	}

	public void setAlgorithm(ObjectIdentifier algorithm) {
		set(0, algorithm);
	}

	public OpenType getParameters() {
		return (OpenType) get(1);
	}

	public void setParameters(OpenType parameters) {
		set(1, parameters);
	}
}
