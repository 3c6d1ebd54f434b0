// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DEROctetString;

public class OctetString extends AbstractData {
	private byte[] value;

	public OctetString() {
	}

	public OctetString(byte[] value) {
		this.value = value;
	}

	public byte[] byteArrayValue() {
		return value;
	}

	public ASN1Encodable toASN1() {
		return new DEROctetString(value);
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1OctetString.getInstance(v).getOctets();
	}
}
