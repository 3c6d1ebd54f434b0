package belnenia.pki.pkix;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import belnenia.pki.util.FileUtil;
import belnenia.util.IOUtil;

/**
 * An X.509 CRL, parsed by the JDK's CertificateFactory.
 */
public class X509CRL {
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

	public byte[] getEncoded() throws CRLException {
		return crl.getEncoded();
	}
}
