package belnenia.pki.pkix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.util.Date;
import java.util.Set;

import belnenia.pki.util.FileUtil;
import belnenia.util.IOUtil;

/**
 * An X.509 CRL. The JDK's methods are answered by a CRL parsed by the JDK's CertificateFactory.
 */
public class X509CRL extends java.security.cert.X509CRL {
	private final java.security.cert.X509CRL crl;

	/**
	 * Reads the CRL from location: downloaded when fromUrl is true, read from the file otherwise.
	 */
	public X509CRL(String location, boolean fromUrl) throws IOException, CRLException, CertificateException {
		this(fromUrl ? IOUtil.download(location) : FileUtil.getBytesFromFile(location));
	}

	public X509CRL(byte[] der) throws CRLException, CertificateException {
		crl = (java.security.cert.X509CRL) CertificateFactory.getInstance("X.509")
				.generateCRL(new ByteArrayInputStream(der));
	}

	@Override
	public byte[] getEncoded() throws CRLException {
		return crl.getEncoded();
	}

	@Override
	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		crl.verify(key);
	}

	@Override
	public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		crl.verify(key, sigProvider);
	}

	@Override
	public int getVersion() {
		return crl.getVersion();
	}

	@Override
	public Principal getIssuerDN() {
		return crl.getIssuerDN();
	}

	@Override
	public Date getThisUpdate() {
		return crl.getThisUpdate();
	}

	@Override
	public Date getNextUpdate() {
		return crl.getNextUpdate();
	}

	@Override
	public X509CRLEntry getRevokedCertificate(BigInteger serialNumber) {
		return crl.getRevokedCertificate(serialNumber);
	}

	@Override
	public Set<? extends X509CRLEntry> getRevokedCertificates() {
		return crl.getRevokedCertificates();
	}

	@Override
	public byte[] getTBSCertList() throws CRLException {
		return crl.getTBSCertList();
	}

	@Override
	public byte[] getSignature() {
		return crl.getSignature();
	}

	@Override
	public String getSigAlgName() {
		return crl.getSigAlgName();
	}

	@Override
	public String getSigAlgOID() {
		return crl.getSigAlgOID();
	}

	@Override
	public byte[] getSigAlgParams() {
		return crl.getSigAlgParams();
	}

	@Override
	public String toString() {
		return crl.toString();
	}

	@Override
	public boolean isRevoked(Certificate cert) {
		return crl.isRevoked(cert);
	}

	@Override
	public boolean hasUnsupportedCriticalExtension() {
		return crl.hasUnsupportedCriticalExtension();
	}

	@Override
	public Set<String> getCriticalExtensionOIDs() {
		return crl.getCriticalExtensionOIDs();
	}

	@Override
	public Set<String> getNonCriticalExtensionOIDs() {
		return crl.getNonCriticalExtensionOIDs();
	}

	@Override
	public byte[] getExtensionValue(String oid) {
		return crl.getExtensionValue(oid);
	}
}
