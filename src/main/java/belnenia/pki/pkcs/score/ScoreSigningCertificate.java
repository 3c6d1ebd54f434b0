package belnenia.pki.pkcs.score;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.pkcs.SigningCertificate;

/**
 * The ESS signing-certificate attribute value with the certificate hash made with SHA-256
 * instead of SHA-1.
 */
public class ScoreSigningCertificate extends SigningCertificate {

	public ScoreSigningCertificate() {
	}

	public ScoreSigningCertificate(ASN1 asn) throws ASN1Exception {
		super(asn);
	}

	@Override
	protected String getHashAlgorithm() {
		return "SHA-256";
	}
}
