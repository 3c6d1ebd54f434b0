// Stand-in for the com.oss.util runtime, which no registry serves.
package com.oss.util;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import com.oss.asn1.ObjectIdentifier;

public class ASN1ObjidFormat {

	/**
	 * The OID as dotted text, e.g. "1.2.840.113549.1.1.11".
	 */
	public static String formatOID(ObjectIdentifier oid) throws BadOidValueException {
		try {
			return ASN1ObjectIdentifier.fromContents(oid.byteArrayValue()).getId();
		} catch (RuntimeException e) {
			throw new BadOidValueException("잘못된 OID 값입니다: " + e.getMessage());
		}
	}
}
