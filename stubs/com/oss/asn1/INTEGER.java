// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.math.BigInteger;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;

public class INTEGER extends AbstractData {
	private BigInteger value;

	public INTEGER() {
	}

	public INTEGER(long value) {
		this(BigInteger.valueOf(value));
	}

	public INTEGER(BigInteger value) {
		this.value = value;
	}

	public int intValue() {
		return value.intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public BigInteger bigIntegerValue() {
		return value;
	}

	public ASN1Encodable toASN1() {
		return new ASN1Integer(value);
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1Integer.getInstance(v).getValue();
	}
}
