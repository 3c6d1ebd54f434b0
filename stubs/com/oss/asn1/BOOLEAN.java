// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;

public class BOOLEAN extends AbstractData {
	private boolean value;

	public BOOLEAN() {
	}

	public boolean booleanValue() {
		return value;
	}

	public ASN1Encodable toASN1() {
		return ASN1Boolean.getInstance(value);
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1Boolean.getInstance(v).isTrue();
	}
}
