package belnenia.pki.oss.ocsp;

import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.INTEGER;
import com.oss.asn1.OctetString;
import com.telrenex.asn1comp.ocsp.CertID;
import com.telrenex.asn1comp.ocsp.Certs;
import com.telrenex.asn1comp.ocsp.Request;
import com.telrenex.asn1comp.ocsp.RequestList;
import com.telrenex.asn1comp.ocsp.TBSRequest;
import com.telrenex.asn1comp.pkix1explicit88.Certificate;
import com.telrenex.asn1comp.pkix1implicit88.GeneralName;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.List;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import belnenia.crypto.cert.validator.PKIXCertPath;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Extension;
import belnenia.pki.oss.pkix.Name;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/**
 * An OCSP request (RFC 6960): the requests for certificates, the request extensions and, once
 * sign is called, the requestor's signature over the TBSRequest.
 */
public class OCSPRequest extends ASNMessageRoot {

	public OCSPRequest() {
		super("com.telrenex.asn1comp.ocsp.OCSPRequest");
		asn1_data = new com.telrenex.asn1comp.ocsp.OCSPRequest(new TBSRequest(new RequestList()));
	}

	private TBSRequest getTbsRequest() {
		return ((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).getTbsRequest();
	}

	/**
	 * The requestorName is the directoryName of the subject of the certificate.
	 */
	public void setRequestorName(byte[] certDer)
			throws CertificateException, DecodeFailedException, DecodeNotSupportedException, IOException {
		Name subject = new Name(new X509Certificate(certDer).getSubjectX500Principal().getEncoded());
		getTbsRequest().setRequestorName(GeneralName.createGeneralNameWithDirectoryName(
				(com.telrenex.asn1comp.pkix1explicit88.Name) subject.toAbstractData()));
	}

	/**
	 * Adds a request for the certificate. Its CertID holds the hashes, made with hashAid, of the
	 * issuer's name and public key, and the serial; the issuer is the certificate above it in its
	 * PKIXCertPath, fetched from its caIssuers URI.
	 */
	public void addRequest(byte[] certDer, AlgorithmIdentifier hashAid) throws CertificateException,
			CertPathValidatorException, IOException, NoSuchAlgorithmException, OCSPException {
		X509Certificate cert = new X509Certificate(certDer);
		List<X509Certificate> path = new PKIXCertPath(cert, "DER").getCertificates();
		if (path.size() < 2)
			throw new OCSPException("발급자 인증서를 찾을 수 없습니다: " + cert.getIssuerDNStr());
		X509Certificate issuer = path.get(1);

		MessageDigest md = MessageDigest.getInstance(hashAid.getAlgorithmName());
		byte[] nameHash = md.digest(issuer.getSubjectX500Principal().getEncoded());
		byte[] keyHash = md.digest(SubjectPublicKeyInfo.getInstance(issuer.getPublicKey().getEncoded()).getPublicKeyData().getBytes());
		getTbsRequest().getRequestList().add(new Request(new CertID(
				(com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) hashAid.toAbstractData(),
				new OctetString(nameHash), new OctetString(keyHash), new INTEGER(cert.getSerialNumber()))));
	}

	/**
	 * Adds a request extension.
	 */
	public void addExtension(Extension ext) {
		TBSRequest tbs = getTbsRequest();
		if (tbs.getRequestExtensions() == null)
			tbs.setRequestExtensions(new com.telrenex.asn1comp.pkix1explicit88.Extensions());
		tbs.getRequestExtensions().add((com.telrenex.asn1comp.pkix1explicit88.Extension) ext.toAbstractData());
	}

	/**
	 * Signs the DER of the TBSRequest through "JeTS" with the key that pwd decrypts from
	 * encPrivKey (EncryptedPrivateKeyInfo DER); certs go into the signature. Sign after the last
	 * change to the request.
	 */
	public void sign(AlgorithmIdentifier sigAid, X509Certificate[] certs, byte[] encPrivKey, String pwd)
			throws InvalidKeyException, SignatureException, CertificateException, PKCS8KeyDecryptException,
			EncodeFailedException, EncodeNotSupportedException {
		try {
			Signature sig = Signature.getInstance(sigAid.getAlgorithmName(), "JeTS");
			sig.initSign(new EncPrivateKeyInfo(encPrivKey).decrypt(pwd.toCharArray()));
			sig.update(ASN1Util.encode(getTbsRequest()));

			Certs c = new Certs();
			for (X509Certificate cert : certs)
				c.add(new Certificate(cert.getEncoded()));
			((com.telrenex.asn1comp.ocsp.OCSPRequest) asn1_data).setOptionalSignature(new com.telrenex.asn1comp.ocsp.Signature(
					(com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) sigAid.toAbstractData(), new BitString(sig.sign()), c));
		} catch (PKCS8KeyDecryptException | InvalidKeyException | SignatureException | CertificateException e) {
			throw e;
		} catch (GeneralSecurityException e) {
			throw new SignatureException(e);
		}
	}
}
