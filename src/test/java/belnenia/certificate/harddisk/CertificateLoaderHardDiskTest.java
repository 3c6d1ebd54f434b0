/*
 * Tests the static, process-wide CertificateLoaderHardDisk: loading NPKI folders, filtering them
 * by certificate policy, looking up certificates, keys and paths, and changing key passwords. One
 * CA and three user certificates are made once per class; each test writes a fresh NPKI tree into
 * a temporary folder and loads it. Because the loader keeps its state in statics, reset clears the
 * policy conditions and the loaded certificates after every test. Entries are found by subject DN
 * with indexOf, since no load order is asserted.
 */
package belnenia.certificate.harddisk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Arrays;

import javax.security.auth.x500.X500Principal;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.TestPki;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;

public class CertificateLoaderHardDiskTest {
	static final String ROOT = "C=KR,O=Test,CN=Root CA";
	/**
	 * Static and package-visible so CertificateStoreHandlerHardDiskTest can use them through a
	 * static import.
	 */
	static KeyPair caKp, kp1, kp2, kmKp;
	static X509Certificate ca, cert1, cert2, km2, stray;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void makePki() throws Exception {
		caKp = TestPki.keyPair();
		kp1 = TestPki.keyPair();
		kp2 = TestPki.keyPair();
		kmKp = TestPki.keyPair();
		ca = TestPki.rootCert(ROOT, caKp);
		cert1 = TestPki.cert("C=KR,O=Test,OU=A,CN=user1", kp1, ROOT, caKp.getPrivate(), false, TestPki.POLICY, null, null);
		cert2 = TestPki.cert("C=KR,O=Test,OU=B,CN=user2", kp2, ROOT, caKp.getPrivate(), false, "1.2.410.200005.1.1.5", null, null);
		// Same subject as cert2 but its own key pair, stored as the km certificate of user2.
		km2 = TestPki.cert("C=KR,O=Test,OU=B,CN=user2", kmKp, ROOT, caKp.getPrivate(), false, "1.2.410.200005.1.1.5", null, null);
		// Valid and signed by the same root, yet written to a folder not named by a DN; the count
		// of 2 below shows such a folder is skipped.
		stray = TestPki.cert("C=KR,O=Test,CN=stray", kp1, ROOT, caKp.getPrivate(), false, TestPki.POLICY, null, null);
	}

	@After
	public void reset() {
		CertificateLoaderHardDisk.setPolicyConditions(new ArrayList<String>());
		CertificateLoaderHardDisk.unloadCerts();
	}

	static String dn(X509Certificate c) {
		// RFC 2253 lists the RDNs in reverse, so "C=KR,O=Test,OU=A,CN=user1" becomes
		// "CN=user1,OU=A,O=Test,C=KR", the form the loader reports.
		return c.getSubjectX500Principal().getName(X500Principal.RFC2253);
	}

	/** The two users' folders, one with a lower-case DN name, and a folder not named by its DN. */
	File npki() throws Exception {
		File npki = tmp.newFolder("NPKI");
		TestPki.writeUser(npki, "CA1", dn(cert1), cert1, kp1, null, null);
		// The lower-case folder name still loads, as the count of 2 shows.
		TestPki.writeUser(npki, "CA2", dn(cert2).toLowerCase(), cert2, kp2, km2, kmKp);
		TestPki.writeUser(npki, "CA2", "not-a-dn", stray, kp1, null, null);
		return npki;
	}

	static int indexOf(X509Certificate c) {
		// Linear scan over the loaded entries; -1 when the certificate was not loaded.
		for (int i = 0; i < CertificateLoaderHardDisk.getCertsCount(); i++)
			if (CertificateLoaderHardDisk.getCertInfo(i).getSubjectDNStr().equals(dn(c)))
				return i;
		return -1;
	}

	@Test
	public void loadsCertificatesKeysAndPaths() throws Exception {
		File npki = npki();
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		assertEquals(2, CertificateLoaderHardDisk.getCertsCount());

		int i1 = indexOf(cert1), i2 = indexOf(cert2);
		assertEquals("CN=Root CA,O=Test,C=KR", CertificateLoaderHardDisk.getCertInfo(i1).getIssuerDNStr());
		assertEquals(cert1.getNotAfter(), CertificateLoaderHardDisk.getCertInfo(i1).getNotAfter());
		assertEquals(cert1.getNotBefore(), CertificateLoaderHardDisk.getCertInfo(i1).getNotBefore());
		assertArrayEquals(new String[] { TestPki.POLICY }, CertificateLoaderHardDisk.getCertInfo(i1).getOids());

		// As the assertions show, type 2001 picks the sign certificate, 2002 the sign key, 2003
		// the km certificate and 2004 the km key.
		assertArrayEquals(cert1.getEncoded(), CertificateLoaderHardDisk.getCert(i1, 2001).getEncoded());
		// user1 has no km files, so its km certificate is null rather than an error.
		assertNull(CertificateLoaderHardDisk.getCert(i1, 2003));
		assertArrayEquals(km2.getEncoded(), CertificateLoaderHardDisk.getCert(i2, 2003).getEncoded());
		assertTrue(CertificateLoaderHardDisk.getPath(i2, 2004).endsWith("kmPri.key"));
		assertEquals(new File(npki, "CA1/USER/" + dn(cert1) + "/signCert.der").getAbsolutePath(),
				CertificateLoaderHardDisk.getPath(dn(cert1), 2001));

		RSAPrivateKey key = (RSAPrivateKey) CertificateLoaderHardDisk.getEncPrivateKey(i2, 2002)
				.decrypt(TestPki.PWD.toCharArray());
		assertEquals(((RSAPublicKey) cert2.getPublicKey()).getModulus(), key.getModulus());

		CertificateLoaderHardDisk.unloadCerts();
		assertEquals(0, CertificateLoaderHardDisk.getCertsCount());
		// A folder that does not exist loads nothing and throws nothing.
		CertificateLoaderHardDisk.loadCerts(new File(npki, "missing").getPath());
		assertEquals(0, CertificateLoaderHardDisk.getCertsCount());
	}

	@Test
	public void policyConditionsFilterOnFirstPolicy() throws Exception {
		File npki = npki();
		// cert1 has this policy and cert2 has 1.2.410.200005.1.1.5, so only cert1 passes.
		CertificateLoaderHardDisk.setPolicyConditions(new ArrayList<String>(Arrays.asList(TestPki.POLICY)));
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		assertEquals(1, CertificateLoaderHardDisk.getCertsCount());
		assertEquals(dn(cert1), CertificateLoaderHardDisk.getCertInfo(0).getSubjectDNStr());

		// addPolicyConditions adds to the list; the count of 2, not 3, shows a second load does
		// not keep the first load's entries.
		CertificateLoaderHardDisk.addPolicyConditions("1.2.410.200005.1.1.5");
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		assertEquals(2, CertificateLoaderHardDisk.getCertsCount());
	}

	@Test
	public void changePasswordRewritesBothKeys() throws Exception {
		File npki = npki();
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		int i = indexOf(cert2);
		String newPwd = "newpass99#x";

		// String overload from PWD to newPwd, then the byte-array overload back again; each must
		// rewrite both the sign key and the km key.
		CertificateLoaderHardDisk.changePassword(i, TestPki.PWD, newPwd);
		assertDecrypts(i, newPwd, TestPki.PWD);

		CertificateLoaderHardDisk.changePassword(i, newPwd.getBytes(), TestPki.PWD.getBytes());
		assertDecrypts(i, TestPki.PWD, newPwd);
		// Both overloads close the key files they wrote.
		for (File fd : new File("/proc/self/fd").listFiles())
			assertFalse(fd.getCanonicalPath().endsWith(".key"));
	}

	@Test
	public void changePasswordFailuresLeaveKeysAsTheyWere() throws Exception {
		File npki = npki();
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		int i = indexOf(cert2);
		// Snapshot of the sign key file, compared after both failed calls.
		byte[] before = Files.readAllBytes(new File(CertificateLoaderHardDisk.getPath(i, 2002)).toPath());

		try {
			// A wrong old password fails on decryption.
			CertificateLoaderHardDisk.changePassword(i, "wrongpass1!", "newpass99#x");
			fail();
		} catch (PKCS8KeyDecryptException e) {
		}
		try {
			// "short1!" is turned down by the password format check before anything is written.
			CertificateLoaderHardDisk.changePassword(i, TestPki.PWD, "short1!");
			fail();
		} catch (CertPasswordFormatException e) {
		}
		assertArrayEquals(before, Files.readAllBytes(new File(CertificateLoaderHardDisk.getPath(i, 2002)).toPath()));
		// The old password still decrypts and the rejected new one does not.
		assertDecrypts(i, TestPki.PWD, "newpass99#x");
	}

	static void assertDecrypts(int i, String pwd, String oldPwd) throws Exception {
		// Checks both the sign key and the km key; only meaningful for cert2, which is the user
		// with km files.
		for (int type : new int[] { 2002, 2004 }) {
			EncPrivateKeyInfo key = CertificateLoaderHardDisk.getEncPrivateKey(i, type);
			assertNotNull(key.decrypt(pwd.toCharArray()));
			try {
				key.decrypt(oldPwd.toCharArray());
				fail();
			} catch (PKCS8KeyDecryptException e) {
			}
		}
	}
}
