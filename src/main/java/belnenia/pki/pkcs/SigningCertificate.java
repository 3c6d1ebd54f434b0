package belnenia.pki.pkcs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;

/**
 * The ESS signing-certificate attribute value (RFC 2634): SEQUENCE { certs SEQUENCE OF ESSCertID,
 * policies OPTIONAL }, the certificate hash made with SHA-1. Two are equal when their ESSCertID
 * lists are.
 */
public class SigningCertificate {
	protected final List<ESSCertID> certs = new ArrayList<ESSCertID>();

	public SigningCertificate() {
	}

	public SigningCertificate(ASN1 asn) throws ASN1Exception {
		try {
			for (ASN1Encodable id : ASN1Sequence.getInstance(ASN1Sequence.getInstance(asn.toPrimitive()).getObjectAt(0)))
				certs.add(readCertID(ASN1Sequence.getInstance(id)));
		} catch (RuntimeException e) {
			throw new ASN1Exception(getClass().getSimpleName() + " 파싱 실패: " + e);
		}
	}

	ESSCertID readCertID(ASN1Sequence seq) {
		return new ESSCertID(seq, 0);
	}

	/**
	 * The digest name of the certificate hash.
	 */
	protected String getHashAlgorithm() {
		return "SHA-1";
	}

	/**
	 * Makes the list hold one ESSCertID, that of cert.
	 */
	public void makeSigningCertificate(X509Certificate cert) throws NoSuchAlgorithmException,
			CertificateEncodingException {
		certs.clear();
		certs.add(new ESSCertID(hash(getHashAlgorithm(), cert)));
	}

	static byte[] hash(String digestName, X509Certificate cert) throws NoSuchAlgorithmException,
			CertificateEncodingException {
		return MessageDigest.getInstance(digestName).digest(cert.getEncoded());
	}

	public List<ESSCertID> getCerts() {
		return certs;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass() && certs.equals(((SigningCertificate) obj).certs);
	}

	@Override
	public int hashCode() {
		return certs.hashCode();
	}
}
