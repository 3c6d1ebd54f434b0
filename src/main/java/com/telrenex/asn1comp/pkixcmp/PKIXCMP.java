package com.telrenex.asn1comp.pkixcmp;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of PKIX CMP, as content octets.
 */
public class PKIXCMP {
	/** 1.2.840.113533.7.66.13 */
	public static final ObjectIdentifier id_PasswordBasedMac = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -10, 125, 7, 66, 13 });
}
