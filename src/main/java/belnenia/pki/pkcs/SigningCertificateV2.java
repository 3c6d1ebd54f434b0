package belnenia.pki.pkcs;

import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1Sequence;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;

/**
 * The ESS signing-certificate-v2 attribute value (RFC 5035): SEQUENCE { certs SEQUENCE OF
 * ESSCertIDV2, policies OPTIONAL }.
 */
public class SigningCertificateV2 extends SigningCertificate {

	public SigningCertificateV2(ASN1 asn) throws ASN1Exception {
		super(asn);
	}

	/**
	 * Holds one ESSCertIDV2, that of cert hashed with hashAlgorithm.
	 */
	public SigningCertificateV2(AlgorithmID hashAlgorithm, X509Certificate cert) throws NoSuchAlgorithmException,
			CertificateEncodingException {
		certs.add(new ESSCertIDV2(hashAlgorithm, hash(SignerInfo.getDigestName(hashAlgorithm), cert)));
	}

	@Override
	ESSCertID readCertID(ASN1Sequence seq) {
		return new ESSCertIDV2(seq);
	}
}
