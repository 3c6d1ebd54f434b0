// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBitString;

/**
 * BIT STRING of whole octets.
 */
public class BitString extends AbstractData {
	private byte[] value;

	public BitString() {
	}

	public BitString(byte[] value) {
		this.value = value;
	}

	public byte[] byteArrayValue() {
		return value;
	}

	public ASN1Encodable toASN1() {
		return new DERBitString(value);
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1BitString.getInstance(v).getBytes();
	}
}
