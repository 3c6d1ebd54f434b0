package com.telrenex.asn1comp.pkcs_1;

import com.oss.asn1.ObjectIdentifier;

/**
 * The OID values of PKCS #1 and the digest algorithms, as content octets.
 */
public class PKCS_1 {
	/** 1.3.14.3.2.26 */
	public static final ObjectIdentifier id_sha1 = new ObjectIdentifier(new byte[] { 43, 14, 3, 2, 26 });
	/** 2.16.840.1.101.3.4.2.1 */
	public static final ObjectIdentifier id_sha256 = new ObjectIdentifier(new byte[] { 96, -122, 72, 1, 101, 3, 4, 2, 1 });
	/** 2.16.840.1.101.3.4.2.2 */
	public static final ObjectIdentifier id_sha384 = new ObjectIdentifier(new byte[] { 96, -122, 72, 1, 101, 3, 4, 2, 2 });
	/** 2.16.840.1.101.3.4.2.3 */
	public static final ObjectIdentifier id_sha512 = new ObjectIdentifier(new byte[] { 96, -122, 72, 1, 101, 3, 4, 2, 3 });
	/** 1.2.840.113549.2.5 */
	public static final ObjectIdentifier id_md5 = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 2, 5 });
	/** 1.2.840.113549.1.1.1 */
	public static final ObjectIdentifier rsaEncryption = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 1, 1 });
	/** 1.2.840.113549.1.1.5 */
	public static final ObjectIdentifier sha1WithRSAEncryption = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 1, 5 });
	/** 1.2.840.113549.1.1.11 */
	public static final ObjectIdentifier sha256WithRSAEncryption = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 1, 11 });
	/** 1.2.840.113549.1.1.12 */
	public static final ObjectIdentifier sha384WithRSAEncryption = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 1, 12 });
	/** 1.2.840.113549.1.1.13 */
	public static final ObjectIdentifier sha512WithRSAEncryption = new ObjectIdentifier(new byte[] { 42, -122, 72, -122, -9, 13, 1, 1, 13 });
}
