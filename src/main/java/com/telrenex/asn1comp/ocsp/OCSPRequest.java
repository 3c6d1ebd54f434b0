package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.Sequence;

/**
 * OCSPRequest ::= SEQUENCE { tbsRequest TBSRequest, optionalSignature [0] EXPLICIT Signature OPTIONAL }
 */
public class OCSPRequest extends Sequence {

	public OCSPRequest() {
		super(0b10, TBSRequest.class, Signature.class);
		tag(1, 0);
	}

	public OCSPRequest(TBSRequest tbsRequest) {
		this();
		set(0, tbsRequest);
	}

	public TBSRequest getTbsRequest() {
		return (TBSRequest) get(0);
	}

	public void setOptionalSignature(Signature optionalSignature) {
		set(1, optionalSignature);
	}
}
