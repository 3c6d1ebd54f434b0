/*
 * Tests SignedData, the CMS signed-data builder and parser, by round trips through its own parser
 * and through the openssl cms tool. setUp starts a local HTTP server that serves the root
 * certificate and an empty CRL. It then issues two users whose certificates point their caIssuers
 * and CRL URLs at that server, and writes their NPKI folders and root.pem into a class-wide
 * temporary folder where openssl runs. Signing goes through NPKI key files, raw keys, or an
 * external JDK signature over getTBS. The server is stopped once all tests are done.
 */
package belnenia.pki.pkix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ess.ESSCertID;
import org.bouncycastle.asn1.ess.ESSCertIDv2;
import org.bouncycastle.asn1.ess.SigningCertificate;
import org.bouncycastle.asn1.ess.SigningCertificateV2;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.TestPki;
import belnenia.exception.ErrorCodes;
import belnenia.exception.ScorePkiException;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ObjectID;

public class SignedDataTest {
	/**
	 * Hangul and ASCII text in the default charset; these bytes must appear unchanged inside the
	 * signed data for the tamper check in signAndVerify.
	 */
	static final byte[] TEXT = "서명할 원문 text".getBytes();
	static final String ROOT = "CN=Root,O=Test,C=KR";
	static TestPki.Server server;
	static KeyPair kp1, kp2;
	static X509Certificate root, user1, user2;
	static byte[] crl;
	static File dir;
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		// Must start before user is called, since the user certificates embed the server's port.
		server = new TestPki.Server();
		KeyPair rootKp = TestPki.keyPair();
		root = TestPki.rootCert(ROOT, rootKp);
		crl = TestPki.crl(root, rootKp.getPrivate());
		server.files.put("/root.der", root.getEncoded());
		server.files.put("/root.crl", crl);
		kp1 = TestPki.keyPair();
		kp2 = TestPki.keyPair();
		user1 = user("User1", kp1, rootKp.getPrivate());
		user2 = user("User2", kp2, rootKp.getPrivate());
		dir = tmp.getRoot();
		TestPki.writeUser(dir, "CA", "u1", user1, kp1, null, null);
		TestPki.writeUser(dir, "CA", "u2", user2, kp2, null, null);
		write("root.pem", TestPki.pem("CERTIFICATE", root.getEncoded()));
	}

	@AfterClass
	public static void tearDown() {
		server.stop();
	}

	static X509Certificate user(String cn, KeyPair kp, PrivateKey rootKey) throws Exception {
		// caIssuers points at /root.der and the CRL distribution point at /root.crl.
		return TestPki.cert("CN=" + cn + ",O=Test,C=KR", kp, ROOT, rootKey, false, null, server.url("/root.der"),
				server.url("/root.crl"));
	}

	static void write(String name, byte[] data) throws Exception {
		Files.write(new File(dir, name).toPath(), data);
	}

	static String path(String user, String file) {
		// Matches the CA/USER/folder layout that writeUser creates under dir.
		return new File(dir, "CA/USER/" + user + "/" + file).getPath();
	}

	static SignedData signer(boolean implicit, String user) throws Exception {
		// implicit true embeds the content; false gives a detached signature whose content is
		// null.
		SignedData sd = new SignedData(TEXT, implicit);
		sd.setsignCert(path(user, "signCert.der"), path(user, "signPri.key"), TestPki.PWD);
		return sd;
	}

	static byte[] sign(String user) throws Exception {
		return signer(true, user).sign();
	}

	static byte[] addSigner(byte[] signed, String user) throws Exception {
		return new SignedData().addSigner(signed, path(user, "signCert.der"), path(user, "signPri.key"), TestPki.PWD);
	}

	static int openssl(String... args) throws Exception {
		ArrayList<String> cmd = new ArrayList<String>(Arrays.asList(args));
		cmd.add(0, "openssl");
		// Runs in dir so relative file names resolve there, sends all output to openssl.log, which
		// each run overwrites, and returns the exit code (0 on success).
		return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
				.redirectOutput(new File(dir, "openssl.log")).start().waitFor();
	}

	static int opensslVerify(byte[] signed) throws Exception {
		write("s.der", signed);
		// -out writes the recovered content to out.bin for comparison with TEXT.
		return openssl("cms", "-verify", "-inform", "DER", "-in", "s.der", "-CAfile", "root.pem", "-out", "out.bin");
	}

	static byte[] jdkSign(KeyPair kp, byte[] tbs) throws Exception {
		// Signs outside SignedData, for the tests that supply their own signature value.
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(kp.getPrivate());
		s.update(tbs);
		return s.sign();
	}

	@Test
	public void signAndVerify() throws Exception {
		byte[] signed = sign("u1");
		assertEquals(0, opensslVerify(signed));
		assertArrayEquals(TEXT, Files.readAllBytes(new File(dir, "out.bin").toPath()));
		// verify returns the signers' certificates in signer order.
		assertArrayEquals(new Object[] { user1 }, new SignedData(signed).verify());
		assertArrayEquals(TEXT, new SignedData(signed).getContent());

		SignedData detached = new SignedData(signer(false, "u1").sign());
		assertNull(detached.getContent());
		// The detached content is supplied at verification; different bytes fail.
		assertEquals(user1, detached.verify(true, TEXT)[0]);
		assertThrows(SignatureException.class, () -> detached.verify(true, "other".getBytes()));

		// ISO-8859-1 maps each byte to one char, so the index is the byte offset of TEXT; flipping
		// a bit of its first byte must break the signature.
		int at = new String(signed, "ISO-8859-1").indexOf(new String(TEXT, "ISO-8859-1"));
		signed[at] ^= 1;
		assertThrows(SignatureException.class, () -> new SignedData(signed).verify());
	}

	@Test
	public void chainAndCrl() throws Exception {
		// By default the chain holds the signer certificate and then the root.
		assertArrayEquals(new Object[] { user1, root }, new SignedData(sign("u1")).getCertificates());

		SignedData sd = new SignedData(TEXT, true);
		sd.setIncludeIssuerCert(false);
		sd.setsignCert(user1.getEncoded(), kp1.getPrivate());
		// With issuer certificates turned off, only the signer certificate is kept.
		assertArrayEquals(new Object[] { user1 }, new SignedData(sd.sign()).getCertificates());

		// The CRL is fetched at setsignCert and again at sign, and kept once.
		sd = new SignedData(TEXT, true);
		sd.setIncludeCRL(true);
		sd.setsignCert(user1.getEncoded(), kp1.getPrivate());
		sd.setsignCert(user1.getEncoded(), kp1.getPrivate());
		byte[] signed = sd.sign();
		SignedData read = new SignedData(signed);
		// User and root certificate, with the CRL bytes equal to the ones the server serves.
		assertEquals(2, read.getCertificates().length);
		assertEquals(1, read.getCRLs().length);
		assertArrayEquals(crl, read.getCRLs()[0].getEncoded());
		assertEquals(0, opensslVerify(signed));
	}

	static Attribute attr(ObjectID type, ASN1 value) {
		// A single-valued attribute.
		return new Attribute(type, new ASN1[] { value });
	}

	static byte[] hash(String digest, X509Certificate cert) throws Exception {
		return MessageDigest.getInstance(digest).digest(cert.getEncoded());
	}

	/** ESS signing-certificate attributes, made by BouncyCastle. */
	static Attribute v1(String digest, X509Certificate cert) throws Exception {
		// The ESS certificate hash covers the whole DER certificate.
		return attr(ObjectID.id_aa_signingCertificate, new ASN1(new SigningCertificate(new ESSCertID(hash(digest, cert)))));
	}

	static Attribute v2(String digest, ASN1ObjectIdentifier oid, X509Certificate cert) throws Exception {
		return attr(ObjectID.id_aa_signingCertificateV2,
				new ASN1(new SigningCertificateV2(new ESSCertIDv2(new AlgorithmIdentifier(oid), hash(digest, cert)))));
	}

	static byte[] signWith(Attribute attr) throws Exception {
		SignedData sd = signer(true, "u1");
		// Replaces the authenticated attributes with the one given.
		sd.setAuthAttributes(new ArrayList<Attribute>(Arrays.asList(attr)));
		return sd.sign();
	}

	@Test
	public void signedAttributes() throws Exception {
		SignedData sd = signer(true, "u1");
		sd.setIncludeSigningTime(true);
		byte[] signed = sd.sign();
		SignedData read = new SignedData(signed);
		read.verify();
		// The signing time comes back as UTCTime text, twelve digits then Z.
		assertTrue(((String) read.getSigningTime().get(0)).matches("\\d{12}Z"));
		assertEquals(0, opensslVerify(signed));

		// v1 with a SHA-1 or a SHA-256 hash, and v2
		for (Attribute sc : new Attribute[] { v1("SHA-1", user1), v1("SHA-256", user1),
				v2("SHA-256", NISTObjectIdentifiers.id_sha256, user1) })
			new SignedData(signWith(sc)).verify();

		// Attributes hashing user2's certificate while user1 signs must fail verification.
		for (Attribute other : new Attribute[] { v1("SHA-1", user2), v2("SHA-1", OIWObjectIdentifiers.idSHA1, user2) }) {
			SignedData bad = new SignedData(signWith(other));
			assertThrows(SignatureException.class, () -> bad.verify());
		}
	}

	@Test
	public void attributeOrderAndContentType() throws Exception {
		SignedData sd = signer(true, "u1");
		sd.setIncludeSigningTime(true);
		Attribute sc = v2("SHA-256", NISTObjectIdentifiers.id_sha256, user1);
		// The caller's contentType of 1.2.3 does not survive: the result holds contentType with
		// data first, then signing time, then the caller's attribute as the same object.
		sd.setAuthAttributes(new ArrayList<Attribute>(Arrays.asList(attr(ObjectID.contentType, new ObjectID("1.2.3")), sc)));
		Attribute[] attrs = sd.makeSignerInfo().getAuthAttrs();
		assertEquals(3, attrs.length);
		assertEquals(ObjectID.pkcs7_data, attrs[0].getValue()[0]);
		assertEquals(ObjectID.signingTime, attrs[1].getType());
		assertSame(sc, attrs[2]);

		// A non-data type alone makes a contentType attribute.
		ObjectID type = new ObjectID("1.2.410.200004.1.1");
		// The third argument sets the content type, read back both as the content type and as the
		// first signed attribute.
		sd = new SignedData(TEXT, true, type);
		sd.setsignCert(user1.getEncoded(), kp1.getPrivate());
		SignedData read = new SignedData(sd.sign());
		assertEquals(type, read.getContentType());
		assertEquals(type, read.getSignerInfos()[0].getAuthAttrs()[0].getValue()[0]);
		read.verify();
	}

	@Test
	public void severalSigners() throws Exception {
		byte[] one = sign("u1");
		byte[] two = addSigner(one, "u2");
		assertArrayEquals(new Object[] { user1, user2 }, new SignedData(two).verify());
		// user2's certificate is appended after the existing user1 and root, and the shared root
		// is not added again.
		assertArrayEquals(new Object[] { user1, root, user2 }, new SignedData(two).getCertificates());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Stream overload taking certificate DER and encrypted key DER instead of file paths.
		new SignedData().addSigner(new ByteArrayInputStream(one), out, user2.getEncoded(),
				TestPki.encryptKey(kp2.getPrivate(), TestPki.PWD), TestPki.PWD);
		assertEquals(2, new SignedData(out.toByteArray()).verify().length);

		out.reset();
		// Removing signer 0 also drops user1's certificate, and the list becomes user2 then root.
		new SignedData().removeSignerInfo(two, Arrays.asList(0), out);
		SignedData read = new SignedData(out.toByteArray());
		assertArrayEquals(new Object[] { user2 }, read.verify());
		assertArrayEquals(new Object[] { user2, root }, read.getCertificates());

		out.reset();
		// Adds a signer info taken from another signature over the same content, together with its
		// certificate.
		new SignedData().addSignerBySignerInfo(one, out, new SignedData(sign("u2")).getSignerInfos()[0], user2.getEncoded());
		assertArrayEquals(new Object[] { user1, user2 }, new SignedData(out.toByteArray()).verify());
		assertEquals(0, opensslVerify(out.toByteArray()));
	}

	@Test
	public void removeIndexRules() throws Exception {
		byte[] two = addSigner(sign("u1"), "u2");
		byte[] three = addSigner(two, "u1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Signers are u1, u2, u1; removing indexes 0 and 2 leaves only u2.
		new SignedData().removeSignerInfo(three, Arrays.asList(0, 2), out);
		assertArrayEquals(new Object[] { user2 }, new SignedData(out.toByteArray()).verify());

		assertEquals(ErrorCodes.SIGNER_INFO_SMALLER_THAN_INDEX.name(), assertThrows(ScorePkiException.class,
				() -> new SignedData().removeSignerInfo(three, Arrays.asList(1, 3), new ByteArrayOutputStream())).getMessage());
		assertEquals(ErrorCodes.SIGNER_INFO_EMPTY.name(), assertThrows(ScorePkiException.class,
				() -> new SignedData(TEXT, true).removeSignerInfo(null, Arrays.asList(0), new ByteArrayOutputStream())).getMessage());
	}

	@Test
	public void signElsewhere() throws Exception {
		for (boolean time : new boolean[] { false, true }) {
			SignedData sd = new SignedData(TEXT, true);
			sd.setIncludeSigningTime(time);
			// Only the certificate is given; getTBS returns the bytes to sign and makeSignedData
			// inserts the external signature, both with and without signing time.
			sd.setsignCert(user1.getEncoded(), null, null);
			byte[] signed = sd.makeSignedData(jdkSign(kp1, sd.getTBS((AlgorithmID) null)));
			assertArrayEquals(new Object[] { user1 }, new SignedData(signed).verify());
			assertEquals(0, opensslVerify(signed));
		}
		SignedData sd = new SignedData();
		// getTBS here prepares a new signer for user2 on existing signed data, and index 1 in
		// makeSignedData is that second signer.
		byte[] tbs = sd.getTBS(new ByteArrayInputStream(sign("u1")), user2.getEncoded(), null);
		byte[] signed = sd.makeSignedData(1, jdkSign(kp2, tbs));
		assertArrayEquals(new Object[] { user1, user2 }, new SignedData(signed).verify());
	}

	@Test
	public void readOpensslOutput() throws Exception {
		write("text.bin", TEXT);
		write("u1.pem", TestPki.pem("CERTIFICATE", user1.getEncoded()));
		write("u1.key", TestPki.pem("PRIVATE KEY", kp1.getPrivate().getEncoded()));
		// -nodetach embeds the content and -binary keeps openssl from changing line endings, so
		// exactly TEXT is signed; the key is an unencrypted PKCS#8 PEM.
		assertEquals(0, openssl("cms", "-sign", "-nodetach", "-binary", "-outform", "DER", "-in", "text.bin", "-signer",
				"u1.pem", "-inkey", "u1.key", "-out", "o.der"));
		SignedData sd = new SignedData(Files.readAllBytes(new File(dir, "o.der").toPath()));
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initVerify(user1.getPublicKey());
		// getTBS(0) gives the bytes signer 0 signed, which the JDK verifies against
		// getEncryptedDigest(0).
		s.update(sd.getTBS(0));
		assertTrue(s.verify(sd.getEncryptedDigest(0)));
		assertEquals(user1, sd.verify()[0]);
		assertEquals(user1, sd.getCertificateBySignerInfo(sd.getSignerInfos()[0]));
		assertTrue(sd.toString(true).contains("CN=User1"));

		// removeContent yields a detached form that still verifies when TEXT is supplied.
		SignedData noContent = new SignedData(sd.removeContent());
		assertNull(noContent.getContent());
		noContent.verify(true, TEXT);

		byte[] before = sd.getEncoded();
		// The unsigned attribute's value does not matter, since the signature does not cover
		// unsigned attributes.
		sd.getSignerInfos()[0].setUnauthAttrs(new Attribute[] { attr(ObjectID.signingTime, new ObjectID("1.2.3")) });
		byte[] withUnsigned = sd.getEncoded();
		byte[] without = new SignedData(withUnsigned).removeUnsignedAttrs(0);
		assertFalse(Arrays.equals(before, withUnsigned));
		// Removing the unsigned attributes restores the earlier encoding byte for byte.
		assertArrayEquals(before, without);
		new SignedData(without).verify();
	}

	@Test
	public void keyNotMatchingCertificate() throws Exception {
		SignedData sd = new SignedData(TEXT, true);
		// A key that does not match the certificate is rejected by both the raw-key and the
		// key-file overloads.
		assertThrows(GeneralSecurityException.class, () -> sd.setsignCert(user1.getEncoded(), kp2.getPrivate()));
		assertThrows(GeneralSecurityException.class,
				() -> sd.setsignCert(path("u1", "signCert.der"), path("u2", "signPri.key"), TestPki.PWD));
	}
}
