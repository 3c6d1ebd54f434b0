package com.telrenex.asn1comp.pkcs5v2_0;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of PKCS #5 v2.0, as content octets.
 */
public class PKCS5v2_0 {
	/** 1.2.840.113549.1 */
	public static final ObjectIdentifier pkcs = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1 });
	/** 1.2.840.113549.1.5 */
	public static final ObjectIdentifier pkcs_5 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 5 });
	/** 1.2.840.113549.1.5.10 */
	public static final ObjectIdentifier pbeWithSHA1AndDES_CBC = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 5, 10 });
	/** 1.2.840.113549.1.5.12 */
	public static final ObjectIdentifier id_PBKDF2 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 5, 12 });
	/** 1.2.840.113549.1.5.13 */
	public static final ObjectIdentifier id_PBES2 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 5, 13 });
	/** 1.2.840.113549.1.5.14 */
	public static final ObjectIdentifier id_PBMAC1 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 5, 14 });
	/** 1.2.840.113549.2.7 */
	public static final ObjectIdentifier id_hmacWithSHA1 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 2, 7 });
	/** 1.2.840.113549.3.7 */
	public static final ObjectIdentifier des_EDE3_CBC = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 3, 7 });
	/** 1.3.14.3.2.7 */
	public static final ObjectIdentifier desCBC = new ObjectIdentifier(new byte[] { 43, 14, 3, 2, 7 });
	/** 1.2.410.200004.1.15 */
	public static final ObjectIdentifier pbeWithSHA1AndSEED_CBC = new ObjectIdentifier(new byte[] { 42, -125, 26, -116, -102, 68, 1, 15 });
}
