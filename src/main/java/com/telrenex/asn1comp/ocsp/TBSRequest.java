package com.telrenex.asn1comp.ocsp;

import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.Extensions;
import com.telrenex.asn1comp.pkix1explicit88.Version;
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;

/**
 * TBSRequest ::= SEQUENCE { version [0] EXPLICIT Version DEFAULT v1,
 *     requestorName [1] EXPLICIT GeneralName OPTIONAL, requestList SEQUENCE OF Request,
 *     requestExtensions [2] EXPLICIT Extensions OPTIONAL }
 */
public class TBSRequest extends Sequence {

	public TBSRequest() {
		super(0b1011, Version.class, GeneralName.class, RequestList.class, Extensions.class);
		tag(0, 0);
		tag(1, 1);
		tag(3, 2);
	}

	public TBSRequest(RequestList requestList) {
		this();
		set(2, requestList);
	}

	public void setRequestorName(GeneralName requestorName) {
		set(1, requestorName);
	}

	public RequestList getRequestList() {
		return (RequestList) get(2);
	}

	public Extensions getRequestExtensions() {
		return (Extensions) get(3);
	}

	public void setRequestExtensions(Extensions requestExtensions) {
		set(3, requestExtensions);
	}
}
