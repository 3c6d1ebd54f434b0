package belnenia.crypto.cert.validator;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;

import belnenia.pki.pkix.X509Certificate;
import belnenia.util.IOUtil;

/**
 * The path from a certificate up to its self-signed root. Each issuer is fetched from the
 * authorityInfoAccess caIssuers URI of the certificate below it; a certificate without one ends
 * the path.
 */
public class PKIXCertPath {
	private final List<X509Certificate> certificates = new ArrayList<X509Certificate>();

	/**
	 * encoding names the form of the path ("PkiPath"); the path is held as certificates.
	 */
	public PKIXCertPath(X509Certificate cert, String encoding)
			throws CertPathValidatorException, CertificateException, IOException {
		certificates.add(cert);

		while (!cert.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
			String url = getCaIssuersUrl(cert);
			if (url == null)
				break;

			X509Certificate issuer = new X509Certificate(IOUtil.download(url));
			try {
				cert.verify(issuer.getPublicKey());
			} catch (GeneralSecurityException e) {
				throw new CertPathValidatorException("상위 인증서로 검증되지 않습니다: " + url + " " + e);
			}
			certificates.add(issuer);
			cert = issuer;
		}
	}

	/**
	 * The certificates, the given one first and the root (or the last one reached) last.
	 */
	public List<X509Certificate> getCertificates() {
		return certificates;
	}

	private static String getCaIssuersUrl(X509Certificate cert) {
		byte[] ext = cert.getExtensionValue(Extension.authorityInfoAccess.getId());
		if (ext == null)
			return null;

		AuthorityInformationAccess aia = AuthorityInformationAccess
				.getInstance(ASN1OctetString.getInstance(ext).getOctets());
		for (AccessDescription ad : aia.getAccessDescriptions()) {
			GeneralName name = ad.getAccessLocation();
			if (AccessDescription.id_ad_caIssuers.equals(ad.getAccessMethod())
					&& name.getTagNo() == GeneralName.uniformResourceIdentifier)
				return name.getName().toString();
		}
		return null;
	}
}
