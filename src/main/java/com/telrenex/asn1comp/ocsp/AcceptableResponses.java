package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.SequenceOf;

/**
 * AcceptableResponses ::= SEQUENCE OF OBJECT IDENTIFIER
 */
public class AcceptableResponses extends SequenceOf<ObjectIdentifier> {

	public AcceptableResponses() {
		super(ObjectIdentifier.class);
	}
}
