// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1GeneralizedTime;

public class GeneralizedTime extends AbstractData {
	private ASN1GeneralizedTime value;

	public ASN1Encodable toASN1() {
		return value;
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1GeneralizedTime.getInstance(v);
	}
}
