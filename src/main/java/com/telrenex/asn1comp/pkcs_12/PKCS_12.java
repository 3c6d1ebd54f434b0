package com.telrenex.asn1comp.pkcs_12;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of PKCS #12, as content octets.
 */
public class PKCS_12 {
	/** 1.2.840.113549.1.12.1.3 */
	public static final ObjectIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 12, 1, 3 });
	/** 1.2.840.113549.1.12.1.6 */
	public static final ObjectIdentifier pbewithSHAAnd40BitRC2_CBC = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 12, 1, 6 });
}
