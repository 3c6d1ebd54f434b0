package belnenia.pkix.util;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import belnenia.pki.asn1.AlgorithmID;

public class ASN1Util {

	/**
	 * The digest of the certificate's own signature algorithm, e.g. sha256WithRSA gives SHA-256.
	 */
	public static AlgorithmID getHashAlgorithmByCert(X509Certificate cert) throws NoSuchAlgorithmException {
		String oid = cert.getSigAlgOID();
		if ("1.2.840.113549.1.1.5".equals(oid))
			return AlgorithmID.sha1;
		if ("1.2.840.113549.1.1.11".equals(oid))
			return AlgorithmID.sha256;
		if ("1.2.840.113549.1.1.12".equals(oid))
			return AlgorithmID.sha384;
		if ("1.2.840.113549.1.1.13".equals(oid))
			return AlgorithmID.sha512;
		throw new NoSuchAlgorithmException("지원하지 않는 인증서 서명 알고리즘: " + oid);
	}
}
