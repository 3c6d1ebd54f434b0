package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.SequenceOf;

/**
 * SEQUENCE OF Request
 */
public class RequestList extends SequenceOf<Request> {

	public RequestList() {
		super(Request.class);
	}
}
