/*
 * Wraps an AlgorithmIdentifier ASN.1 structure, which pairs an algorithm OID with optional opaque
 * parameters, held in the inherited asn1_data field. Constructors fill asn1_data in one of several
 * ways: empty, from an OID with or without parameter bytes, by adopting an already decoded value,
 * or by decoding bytes. Getters and setters cast asn1_data back to the generated structure type.
 * The static constants are shared instances for common digest, RSA, password-based and cipher
 * OIDs. getAlgorithmName and getSigAidFromHashAid compare against those constants to translate
 * between OIDs and provider algorithm names. Equality between identifiers is decided by the
 * algorithm OID alone.
 */
package belnenia.pki.oss.pkix;

import com.telrenex.asn1comp.idnumber88.IDNumber88;
import com.telrenex.asn1comp.pkcs5v2_0.PKCS5v2_0;
import com.telrenex.asn1comp.pkcs_1.PKCS_1;
import com.telrenex.asn1comp.pkcs_12.PKCS_12;
import com.telrenex.asn1comp.pkixcmp.PKIXCMP;
import com.oss.asn1.AbstractData;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OpenType;
import com.oss.util.ASN1ObjidFormat;
import com.oss.util.BadOidValueException;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * AlgorithmIdentifier.
 *
 */
public class AlgorithmIdentifier extends ASNMessageRoot {
	/**
	 * These shared instances are built once at class load. setAlgorithm and setParameters mutate
	 * the wrapped structure, so calling either on one of these constants changes it for every
	 * user.
	 */
	public static final AlgorithmIdentifier id_sha1 = new AlgorithmIdentifier(PKCS_1.id_sha1);
	public static final AlgorithmIdentifier id_sha256 = new AlgorithmIdentifier(PKCS_1.id_sha256);
	public static final AlgorithmIdentifier id_sha384 = new AlgorithmIdentifier(PKCS_1.id_sha384);
	public static final AlgorithmIdentifier id_sha512 = new AlgorithmIdentifier(PKCS_1.id_sha512);
	public static final AlgorithmIdentifier md5 = new AlgorithmIdentifier(PKCS_1.id_md5);
	public static final AlgorithmIdentifier sha1WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha1WithRSAEncryption);
	public static final AlgorithmIdentifier sha256WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha256WithRSAEncryption);
	public static final AlgorithmIdentifier sha384WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha384WithRSAEncryption);
	public static final AlgorithmIdentifier sha512WithRSAEncryption = new AlgorithmIdentifier(PKCS_1.sha512WithRSAEncryption);
	public static final AlgorithmIdentifier rsaEncryption = new AlgorithmIdentifier(PKCS_1.rsaEncryption);
	public static final AlgorithmIdentifier id_PasswordBasedMac = new AlgorithmIdentifier(PKIXCMP.id_PasswordBasedMac);
	public static final AlgorithmIdentifier id_hmacWithSHA1_PKCS5v2_0 = new AlgorithmIdentifier(PKCS5v2_0.id_hmacWithSHA1);
	public static final AlgorithmIdentifier des_EDE3_CBC = new AlgorithmIdentifier(PKCS5v2_0.des_EDE3_CBC);
	public static final AlgorithmIdentifier desCBC = new AlgorithmIdentifier(PKCS5v2_0.desCBC);
	public static final AlgorithmIdentifier id_PBES2 = new AlgorithmIdentifier(PKCS5v2_0.id_PBES2);
	public static final AlgorithmIdentifier id_PBKDF2 = new AlgorithmIdentifier(PKCS5v2_0.id_PBKDF2);
	public static final AlgorithmIdentifier id_PBMAC1 = new AlgorithmIdentifier(PKCS5v2_0.id_PBMAC1);
	public static final AlgorithmIdentifier pbeWithSHA1AndDES_CBC = new AlgorithmIdentifier(PKCS5v2_0.pbeWithSHA1AndDES_CBC);
	public static final AlgorithmIdentifier pbeWithSHA1AndSEED_CBC = new AlgorithmIdentifier(PKCS5v2_0.pbeWithSHA1AndSEED_CBC);

	public static final AlgorithmIdentifier pkcs = new AlgorithmIdentifier(PKCS5v2_0.pkcs);
	public static final AlgorithmIdentifier pkcs_5 = new AlgorithmIdentifier(PKCS5v2_0.pkcs_5);

	/**
	 * The two HMAC identifiers are built from encoded OID content bytes rather than from a
	 * generated constant. getAlgorithmName reads their OIDs back through getAlgorithm to compare
	 * against them.
	 */
	public static final AlgorithmIdentifier id_hmacWithSHA1 = new AlgorithmIdentifier(new ObjectIdentifier(new byte[] {
			(byte)0x2B, (byte)0x06, (byte)0x01, (byte)0x05, (byte)0x05, (byte)0x08, (byte)0x01, (byte)0x02 }));

	public static final AlgorithmIdentifier id_hmacMD5 = new AlgorithmIdentifier(new ObjectIdentifier(new byte[] {
			(byte)0x2B, (byte)0x06, (byte)0x01, (byte)0x05, (byte)0x05, (byte)0x08, (byte)0x01, (byte)0x01 }));

	public static final AlgorithmIdentifier pbeWithSHAAnd3_KeyTripleDES_CBC = new AlgorithmIdentifier(PKCS_12.pbeWithSHAAnd3_KeyTripleDES_CBC);

	public static final AlgorithmIdentifier pbewithSHAAnd40BitRC2_CBC = new AlgorithmIdentifier(PKCS_12.pbewithSHAAnd40BitRC2_CBC);

	/**
	 * The algorithm stays unset until setAlgorithm is called, so getAlgorithmName and equals need
	 * an OID set first.
	 */
	public AlgorithmIdentifier() {
		super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier();
	}

	public AlgorithmIdentifier(ObjectIdentifier algorithm) {
		super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier(algorithm);
	}

	/**
	 * Decodes an encoded AlgorithmIdentifier; a decode failure is thrown as one of the declared
	 * exceptions and no object is produced.
	 */
	public AlgorithmIdentifier(byte[] aid)
			throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		asn1_data = ASN1Util.decode("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier", aid);
	}

	/**
	 * Adopts the given decoded value by reference, so later changes made through either reference
	 * are shared.
	 */
	public AlgorithmIdentifier(AbstractData aid) {
		super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		asn1_data = aid;
	}
	
	/**
	 * parameters must already be a complete encoding of the parameter value; it is placed into the
	 * open type as given, not re-encoded.
	 */
	public AlgorithmIdentifier(ObjectIdentifier algorithm, byte[] parameters) {
		super("com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier");
		asn1_data = new com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier(algorithm, new OpenType(parameters));
	}
	
	public void setAlgorithm(ObjectIdentifier algorithm) {
		((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).setAlgorithm(algorithm);
	}

	public void setParameters(byte[] parameters) {
		((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).setParameters(new OpenType(parameters));
	}

	/**
	 * Returns null when no OID has been set; otherwise both paths return the same stored value.
	 */
	public ObjectIdentifier getAlgorithm() {
		if(((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).getAlgorithm() == null)
			return null;
		
		return ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).getAlgorithm();
	}

	/**
	 * Returns the parameter bytes held in the open type, or null when parameters are absent, as
	 * for every constant above, which is built from an OID alone.
	 */
	public byte[] getParameters() {
		OpenType params = ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).getParameters();
		if(params != null)
			return params.getEncodedValue();
		else
			return null;
	}
	
	public String getAlgorithmName() throws NoSuchAlgorithmException {
		return getAlgorithmName(this);
	}

	/**
	 * Maps the OID to a provider algorithm name through a chain of exact OID comparisons; the
	 * first match wins and an unmatched OID throws. For example, sha256WithRSAEncryption gives
	 * "SHA256WithRSA" and id_sha1 gives "SHA1". Parameters are never consulted, and aid must have
	 * an OID set.
	 */
	public static String getAlgorithmName(AlgorithmIdentifier aid) throws NoSuchAlgorithmException {
		ObjectIdentifier oid = aid.getAlgorithm();

		if(oid.equals(PKCS_1.sha1WithRSAEncryption))
			return "SHA1WithRSA";
		else if(oid.equals(PKCS_1.sha256WithRSAEncryption))
			return "SHA256WithRSA";
		else if(oid.equals(PKCS_1.sha384WithRSAEncryption))
			return "SHA384WithRSA";
		else if(oid.equals(PKCS_1.sha512WithRSAEncryption))
			return "SHA512WithRSA";
		else if(oid.equals(PKCS_1.rsaEncryption))
			return "RSA";

		else if(oid.equals(IDNumber88.id_seedCBC))
			return "SEED/CBC/PKCS5Padding";
		
		else if(oid.equals(id_hmacWithSHA1.getAlgorithm()))
			return "HmacSHA";
		else if(oid.equals(id_hmacMD5.getAlgorithm()))
			return "HmacMD5";

		else if(oid.equals(PKCS_1.id_sha1))
			return "SHA1";
		else if(oid.equals(PKCS_1.id_sha256))
			return "SHA256";
		else if(oid.equals(PKCS_1.id_sha384))
			return "SHA384";
		else if(oid.equals(PKCS_1.id_sha512))
			return "SHA512";
		else if(oid.equals(PKCS_1.id_md5))
			return "MD5";
		else if(oid.equals(IDNumber88.id_HAS160))
			return "HAS160";

		else if(oid.equals(PKCS_12.pbeWithSHAAnd3_KeyTripleDES_CBC))
			return "PbeWithSHAAnd3_KeyTripleDES_CBC";
		else if(oid.equals(PKCS_12.pbewithSHAAnd40BitRC2_CBC))
			return "PBEWithSHAAnd40BitRC2";

		// Reached only when no branch matched; the exception message carries the unmatched OID.
		throw new NoSuchAlgorithmException("해당하는 알고리즘을 찾을수 없습니다." + oid);
	}

	/**
	 * Reverse lookup for a single name only. The name "SHA256WithRSA", derived by calling
	 * getAlgorithmName on the constant, returns the shared sha256WithRSAEncryption instance; any
	 * other name returns null rather than throwing.
	 */
	public static AlgorithmIdentifier getAlgorithmFromName(String name) throws NoSuchAlgorithmException {
		if(name.equals(AlgorithmIdentifier.sha256WithRSAEncryption.getAlgorithmName()))
			return sha256WithRSAEncryption;
		else
			return null;
	}

	/**
	 * Pairs a SHA digest identifier with its RSA signature counterpart; for example, id_sha384
	 * gives sha384WithRSAEncryption. Matching goes through equals, so only the OID counts, and MD5
	 * or any other digest gives null.
	 */
	public static AlgorithmIdentifier getSigAidFromHashAid(AlgorithmIdentifier hashAid) {

		if(hashAid.equals(id_sha1))
			return sha1WithRSAEncryption;
		else if(hashAid.equals(id_sha256))
			return sha256WithRSAEncryption;
		else if(hashAid.equals(id_sha384))
			return sha384WithRSAEncryption;
		else if(hashAid.equals(id_sha512))
			return sha512WithRSAEncryption;
		else
			return null;
	}

	/**
	 * Compares algorithm OIDs only and ignores parameters, so two identifiers that differ only in
	 * their parameters are equal.
	 */
	@Override
	public boolean equals(Object obj) {
		return getAlgorithm().equals(((AlgorithmIdentifier) obj).getAlgorithm());
	}
	
	/**
	 * Formats the stored OID as text through the ASN.1 utility, reading the structure directly
	 * rather than through getAlgorithm.
	 */
	public String getAlgorithmOidString() throws BadOidValueException {
		ObjectIdentifier oid = ((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) asn1_data).getAlgorithm();
		return ASN1ObjidFormat.formatOID(oid);
	}
}
