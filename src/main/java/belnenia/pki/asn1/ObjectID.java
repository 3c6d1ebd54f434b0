/*
 * ASN1 value that always holds an ASN1ObjectIdentifier, so equality is by DER encoding and two
 * ObjectIDs with the same dotted form are equal. The constants name the PKCS#7 data type and
 * signed-attribute types.
 */
package belnenia.pki.asn1;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

/**
 * An ASN.1 OBJECT IDENTIFIER.
 */
public class ObjectID extends ASN1 {
	public static final ObjectID pkcs7_data = new ObjectID("1.2.840.113549.1.7.1");
	public static final ObjectID contentType = new ObjectID("1.2.840.113549.1.9.3");
	public static final ObjectID messageDigest = new ObjectID("1.2.840.113549.1.9.4");
	public static final ObjectID signingTime = new ObjectID("1.2.840.113549.1.9.5");
	public static final ObjectID id_aa_signingCertificate = new ObjectID("1.2.840.113549.1.9.16.2.12");
	public static final ObjectID id_aa_signingCertificateV2 = new ObjectID("1.2.840.113549.1.9.16.2.47");

	public ObjectID(String dotted) {
		// A malformed dotted string makes BouncyCastle throw IllegalArgumentException.
		super(new ASN1ObjectIdentifier(dotted));
	}

	public ObjectID(ASN1ObjectIdentifier oid) {
		super(oid);
	}

	/**
	 * The dotted form, e.g. "1.2.840.113549.1.7.1".
	 */
	public String getID() {
		return ((ASN1ObjectIdentifier) value).getId();
	}
}
