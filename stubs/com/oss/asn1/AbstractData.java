// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

/**
 * An ASN.1 value. Each type hands its DER on to BouncyCastle: toASN1 gives the value as a
 * BouncyCastle object and fromASN1 takes it from one.
 */
public abstract class AbstractData {

	public abstract ASN1Encodable toASN1();

	/**
	 * Throws a RuntimeException (IllegalArgumentException as a rule) when v is not of this type.
	 */
	public abstract void fromASN1(ASN1Encodable v);
}
