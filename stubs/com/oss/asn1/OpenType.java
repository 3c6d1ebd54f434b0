// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.io.IOException;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Primitive;

/**
 * An open type: a value of any type, held as its encoding or as a value of a known type.
 */
public class OpenType extends AbstractData {
	private byte[] encoded;
	private AbstractData decoded;

	public OpenType() {
	}

	public OpenType(byte[] encoded) {
		this.encoded = encoded;
	}

	public OpenType(AbstractData decoded) {
		this.decoded = decoded;
	}

	/**
	 * The DER of the value.
	 */
	public byte[] getEncodedValue() {
		return decoded == null ? encoded : DERCoder.der(decoded.toASN1());
	}

	public ASN1Encodable toASN1() {
		if (decoded != null)
			return decoded.toASN1();
		try {
			return ASN1Primitive.fromByteArray(encoded);
		} catch (IOException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public void fromASN1(ASN1Encodable v) {
		encoded = DERCoder.der(v);
		decoded = null;
	}
}
