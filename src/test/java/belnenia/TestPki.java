/*
 * Builds a throwaway RSA PKI at run time for tests: key pairs, a self-signed root, end-entity or
 * CA certificates with optional policy, caIssuers and CRL URL extensions, empty CRLs, PEM text and
 * password-encrypted private keys. writeUser lays these out as NPKI user folders, encrypting every
 * key under PWD. Server serves byte arrays from a map on a loopback port, so certificates made
 * after it starts can point their caIssuers and CRL URLs at url(path). The static block installs
 * the JeTS provider before any key encryption runs.
 */
package belnenia;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AccessDescription;
import org.bouncycastle.asn1.x509.AuthorityInformationAccess;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v2CRLBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import com.sun.net.httpserver.HttpServer;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.util.FileUtil;

/**
 * Makes the test PKI at run time: RSA keys, a root CA, user certificates, NPKI folders and a
 * small HTTP server on 127.0.0.1 for caIssuers and CRL URLs.
 */
public class TestPki {
	/**
	 * Every key written by writeUser is encrypted under this password, and the tests decrypt with
	 * it.
	 */
	public static final String PWD = "test1234!@";
	public static final String POLICY = "1.2.410.200005.1.1.1";
	/**
	 * Shared source for certificate serial numbers and for the randomness passed to key
	 * encryption.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	static {
		// The null check keeps a provider that is already installed from being added a second
		// time.
		if (Security.getProvider("JeTS") == null)
			Security.addProvider(new JeTS());
	}

	public static KeyPair keyPair() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		return kpg.generateKeyPair();
	}

	public static X509Certificate rootCert(String dn, KeyPair kp) throws Exception {
		// Self-signed: subject and issuer are the same DN, the key signs itself, the CA flag is
		// set and no policy or URL extensions are added.
		return cert(dn, kp, dn, kp.getPrivate(), true, null, null, null);
	}

	/**
	 * A certificate of subject for kp, signed by issuerKey; policy, caIssuers and crlUrl may be
	 * null.
	 */
	public static X509Certificate cert(String subject, KeyPair kp, String issuer, PrivateKey issuerKey, boolean ca,
			String policy, String caIssuers, String crlUrl) throws Exception {
		// Validity runs from one hour before now (3600000 ms) to 365 days after (86400000 ms times
		// 365), so a new certificate is valid at once; the serial is a random int from 0 up to
		// Integer.MAX_VALUE minus 1.
		long now = System.currentTimeMillis();
		X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(new X500Name(issuer),
				BigInteger.valueOf(RANDOM.nextInt(Integer.MAX_VALUE)), new Date(now - 3600000L),
				new Date(now + 86400000L * 365), new X500Name(subject), kp.getPublic());
		// Only CA certificates get a basicConstraints extension, marked critical with cA true;
		// others carry none.
		if (ca)
			b.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
		// A single non-critical policy OID, with no qualifiers.
		if (policy != null)
			b.addExtension(Extension.certificatePolicies, false,
					new org.bouncycastle.asn1.x509.CertificatePolicies(
							new PolicyInformation(new ASN1ObjectIdentifier(policy))));
		// One caIssuers access description holding the URL as a URI general name.
		if (caIssuers != null)
			b.addExtension(Extension.authorityInfoAccess, false, new AuthorityInformationAccess(
					AccessDescription.id_ad_caIssuers, uri(caIssuers)));
		// One distribution point whose full name is the URL; reasons and CRL issuer are left out.
		if (crlUrl != null)
			b.addExtension(Extension.cRLDistributionPoints, false, new CRLDistPoint(new DistributionPoint[] {
					new DistributionPoint(new DistributionPointName(new GeneralNames(uri(crlUrl))), null, null) }));
		// Always signs with SHA256withRSA, so issuerKey must be an RSA key whatever key pair the
		// subject has.
		return new JcaX509CertificateConverter()
				.getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA").build(issuerKey)));
	}

	/**
	 * An empty CRL of issuer, DER.
	 */
	public static byte[] crl(X509Certificate issuer, PrivateKey key) throws Exception {
		// thisUpdate is now and nextUpdate one day later; no entries or extensions are added.
		JcaX509v2CRLBuilder b = new JcaX509v2CRLBuilder(issuer, new Date());
		b.setNextUpdate(new Date(System.currentTimeMillis() + 86400000L));
		return b.build(new JcaContentSignerBuilder("SHA256withRSA").build(key)).getEncoded();
	}

	/**
	 * The PEM text of der under label, e.g. "CERTIFICATE".
	 */
	public static byte[] pem(String label, byte[] der) {
		// The MIME encoder breaks the Base64 into lines of 76 characters, and the text ends with a
		// newline after the END line.
		return ("-----BEGIN " + label + "-----\n" + Base64.getMimeEncoder().encodeToString(der) + "\n-----END "
				+ label + "-----\n").getBytes();
	}

	private static GeneralName uri(String url) {
		return new GeneralName(GeneralName.uniformResourceIdentifier, url);
	}

	/**
	 * The key as the DER of an NPKI signPri.key.
	 */
	public static byte[] encryptKey(PrivateKey key, String pwd) throws Exception {
		EncPrivateKeyInfo info = new EncPrivateKeyInfo(key);
		// Encrypts under pwd with the SHA-1 and SEED-CBC password-based algorithm, using RANDOM.
		info.encrypt(pwd.toCharArray(), 2048, AlgorithmID.pbeWithSHA1AndSEED_CBC, RANDOM);
		return info.getEncoded();
	}

	/**
	 * Writes npki/caFolder/USER/folder with signCert.der and signPri.key, and kmCert.der and
	 * kmPri.key when km is not null; returns the folder.
	 */
	public static File writeUser(File npki, String caFolder, String folder, X509Certificate cert, KeyPair kp,
			X509Certificate km, KeyPair kmKp) throws Exception {
		// Layout is npki/caFolder/USER/folder, the structure the loader tests expect.
		File dir = new File(npki, caFolder + File.separator + "USER" + File.separator + folder);
		FileUtil.write(dir.getPath(), "signCert.der", cert.getEncoded());
		FileUtil.write(dir.getPath(), "signPri.key", encryptKey(kp.getPrivate(), PWD));
		// km and kmKp go together: kmKp is read only when km is not null.
		if (km != null) {
			FileUtil.write(dir.getPath(), "kmCert.der", km.getEncoded());
			FileUtil.write(dir.getPath(), "kmPri.key", encryptKey(kmKp.getPrivate(), PWD));
		}
		return dir;
	}

	/**
	 * An HTTP server on 127.0.0.1 serving the bytes put in files under their path.
	 */
	public static class Server {
		/**
		 * Keyed by request path, e.g. "/root.crl"; a concurrent map because the server reads it on
		 * its own thread while tests fill it.
		 */
		public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
		public final HttpServer http;

		public Server() throws IOException {
			// Port 0 lets the system pick a free port, which url reads back; backlog 0 takes the
			// system default.
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			http.createContext("/", ex -> {
				byte[] body = files.get(ex.getRequestURI().getPath());
				// A length of -1 sends no body for the 404; a 200 declares the exact body length
				// before writing it.
				ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = ex.getResponseBody();
					out.write(body);
					out.close();
				}
				// Closing the exchange ends it also in the 404 case, where no body stream was
				// opened.
				ex.close();
			});
			http.start();
		}

		public String url(String path) {
			return "http://127.0.0.1:" + http.getAddress().getPort() + path;
		}

		public void stop() {
			// A delay of 0 stops the server without waiting for open exchanges to finish.
			http.stop(0);
		}
	}
}
