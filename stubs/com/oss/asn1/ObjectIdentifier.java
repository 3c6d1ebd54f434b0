// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * OBJECT IDENTIFIER, held as the content octets of its encoding.
 */
public class ObjectIdentifier extends AbstractData {
	private byte[] value;

	public ObjectIdentifier() {
	}

	public ObjectIdentifier(byte[] value) {
		this.value = value;
	}

	public byte[] byteArrayValue() {
		return value;
	}

	public ASN1Encodable toASN1() {
		return ASN1ObjectIdentifier.fromContents(value);
	}

	public void fromASN1(ASN1Encodable v) {
		byte[] der = DERCoder.der(ASN1ObjectIdentifier.getInstance(v));
		value = Arrays.copyOfRange(der, der[1] < 0 ? 2 + (der[1] & 0x7f) : 2, der.length);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof ObjectIdentifier && Arrays.equals(value, ((ObjectIdentifier) obj).value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}
}
