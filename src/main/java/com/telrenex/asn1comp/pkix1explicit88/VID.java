/*
 * Models the VID sequence of a hash algorithm identifier and a virtual ID octet string, read by
 * index through the getters. The one-argument constructor sets only the algorithm and leaves the
 * octet string to setVirtualID.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.OctetString;
import com.oss.asn1.Sequence;

/**
 * VID ::= SEQUENCE { hashAlg AlgorithmIdentifier, virtualID OCTET STRING }
 */
public class VID extends Sequence {

	public VID() {
		super(0, AlgorithmIdentifier.class, OctetString.class);
	}

	public VID(AlgorithmIdentifier hashAlg) {
		this();
		set(0, hashAlg);
	}

	public AlgorithmIdentifier getHashAlg() {
		return (AlgorithmIdentifier) get(0);
	}

	public OctetString getVirtualID() {
		return (OctetString) get(1);
	}

	public void setVirtualID(OctetString virtualID) {
		set(1, virtualID);
	}
}
