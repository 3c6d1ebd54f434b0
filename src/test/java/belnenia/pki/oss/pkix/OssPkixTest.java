/*
 * Checks the OSS-based PKIX wrappers in this package, namely algorithm identifiers, attribute
 * values, encrypted VIDs, CRLs and CRL extensions, against BouncyCastle encodings, the JDK CRL
 * parser and the openssl command line. One CA and two users are made once per class.
 * buildAndSignCrl builds and signs a CRL here and has openssl verify it, and readCrlOfAnotherTool
 * reads a BouncyCastle CRL back field by field. openssl must be on the PATH.
 */
package belnenia.pki.oss.pkix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.util.BadOidFormatException;
import com.telrenex.asn1comp.pkcs_1.PKCS_1;
import com.telrenex.asn1comp.pkix1explicit88.Version;

import belnenia.TestPki;
import belnenia.pki.oss.cms.CMSIssuerAndSerialNumber;
import belnenia.pkix.util.ASN1Util;
import belnenia.util.IOUtil;

public class OssPkixTest {
	private static final String CA = "CN=Test CA,O=Test,C=KR";
	private static KeyPair caKp, userKp;
	private static X509Certificate ca, user1, user2;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void setUp() throws Exception {
		caKp = TestPki.keyPair();
		userKp = TestPki.keyPair();
		ca = TestPki.rootCert(CA, caKp);
		user1 = TestPki.cert("CN=user1,O=Test,C=KR", userKp, CA, caKp.getPrivate(), false, null, null, null);
		// user1 and user2 share userKp and differ only in subject and serial.
		user2 = TestPki.cert("CN=user2,O=Test,C=KR", userKp, CA, caKp.getPrivate(), false, null, null, null);
	}

	@Test
	public void algorithmIdentifier() throws Exception {
		assertEquals("SHA256WithRSA", AlgorithmIdentifier.sha256WithRSAEncryption.getAlgorithmName());
		assertEquals("HmacSHA", AlgorithmIdentifier.id_hmacWithSHA1.getAlgorithmName());
		try {
			// PBES2 maps to no algorithm name, so the lookup throws NoSuchAlgorithmException.
			AlgorithmIdentifier.id_PBES2.getAlgorithmName();
			fail();
		} catch (NoSuchAlgorithmException expected) {
		}
		// The bytes 5, 0 are the DER of ASN.1 NULL, the usual RSA parameters.
		byte[] der = new AlgorithmIdentifier(PKCS_1.sha256WithRSAEncryption, new byte[] { 5, 0 }).encode();
		AlgorithmIdentifier back = new AlgorithmIdentifier(der);
		assertEquals(PKCS_1.sha256WithRSAEncryption, back.getAlgorithm());
		assertArrayEquals(new byte[] { 5, 0 }, back.getParameters());
		assertEquals("1.2.840.113549.1.1.11", back.getAlgorithmOidString());
		// Equality is by value: the decoded identifier equals the constant even though it is a
		// different object.
		assertEquals(AlgorithmIdentifier.sha256WithRSAEncryption, back);
		assertFalse(AlgorithmIdentifier.sha1WithRSAEncryption.equals(back));
		assertSame(AlgorithmIdentifier.sha256WithRSAEncryption,
				AlgorithmIdentifier.getSigAidFromHashAid(new AlgorithmIdentifier(AlgorithmIdentifier.id_sha256.encode())));
		assertNull(AlgorithmIdentifier.getSigAidFromHashAid(AlgorithmIdentifier.md5));
		assertSame(AlgorithmIdentifier.sha256WithRSAEncryption, AlgorithmIdentifier.getAlgorithmFromName("SHA256WithRSA"));
		assertNull(AlgorithmIdentifier.getAlgorithmFromName("SHA1WithRSA"));
	}

	@Test
	public void attributeTypeAndValue() throws Exception {
		ObjectIdentifier cn = ASN1Util.toOssObjectIdentifier("2.5.4.3", false);
		// The value is a full DER UTF8String, tag and length included, and the encoding must match
		// BouncyCastle's byte for byte.
		byte[] value = new DERUTF8String("홍길동").getEncoded();
		byte[] der = new AttributeTypeAndValue(cn, value).encode();
		assertArrayEquals(new org.bouncycastle.asn1.x500.AttributeTypeAndValue(BCStyle.CN, new DERUTF8String("홍길동")).getEncoded(), der);
		AttributeTypeAndValue back = new AttributeTypeAndValue(der);
		assertEquals(cn, back.getType());
		assertArrayEquals(value, back.getValue());
		// Built from an OctetString, the value comes back as its DER: tag 4, length 1, content 1.
		back = new AttributeTypeAndValue(new AttributeTypeAndValue(cn, new OctetString(new byte[] { 1 })).encode());
		assertArrayEquals(new byte[] { 4, 1, 1 }, back.getValue());
	}

	@Test
	public void encryptedVid() throws Exception {
		byte[] random = new byte[20];
		new java.security.SecureRandom().nextBytes(random);
		// DER IssuerAndSerialNumber of user1, which goes into the EncryptedVID next to the
		// encrypted part.
		byte[] certId = new IssuerAndSerialNumber(new X500Name(CA), user1.getSerialNumber()).getEncoded();
		EncryptedVID evid = new EncryptedVID(0, AlgorithmIdentifier.id_sha256, AlgorithmIdentifier.rsaEncryption, null);
		evid.setEncryptedVid("8001011234567", random, new CMSIssuerAndSerialNumber(certId), userKp.getPublic());
		EncryptedVID back = new EncryptedVID(evid.encode());

		MessageDigest md = MessageDigest.getInstance("SHA-256");
		// Expected VID: SHA-256 applied twice to the DER of SEQUENCE { PrintableString id, BIT
		// STRING random }, then wrapped with a SHA-256 identifier that has no parameters.
		byte[] vid = md.digest(md.digest(
				seq(new DERPrintableString("8001011234567"), new DERBitString(random)).getEncoded()));
		assertArrayEquals(seq(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256),
				new DEROctetString(vid)).getEncoded(), back.getVid(userKp.getPrivate()).encode());
		assertArrayEquals(random, back.getRandom(userKp.getPrivate()));
		assertArrayEquals(certId, back.getCertID().encode());
		try {
			// The CA key cannot decrypt what was encrypted for the user's key.
			back.getRandom(caKp.getPrivate());
			fail();
		} catch (javax.crypto.BadPaddingException | org.bouncycastle.crypto.DataLengthException expected) {
			// The second when the ciphertext is larger than the other key's modulus.
		}
	}

	@Test
	public void buildAndSignCrl() throws Exception {
		Date now = new Date();
		X509CrlOss crl = new X509CrlOss();
		// Version value 1 is v2, which the JDK reports as version 2.
		crl.setVersion(new Version(1));
		crl.setIssuerDn(new Name(ca.getSubjectX500Principal().getEncoded()));
		crl.setThisUpdate(now);
		crl.setNextUpdate(new Date(now.getTime() + 86400000L));
		crl.setTbsCertListSignature(AlgorithmIdentifier.sha256WithRSAEncryption);
		// Each entry is added from a certificate, and the JDK check below finds both by serial.
		crl.addRevokedCertificate(user1, now);
		crl.addRevokedCertificate(user2, now);
		crl.setCrlExtensions(Collections.singletonList(
				new Extension(ASN1Util.toOssObjectIdentifier("2.5.29.20", false), new ASN1Integer(7).getEncoded())));
		crl.sign(AlgorithmIdentifier.sha256WithRSAEncryption, caKp.getPrivate());

		X509CRL jdk = jdkCrl(crl.getEncoded());
		jdk.verify(ca.getPublicKey());
		assertEquals(2, jdk.getVersion());
		assertTrue(jdk.isRevoked(user1) && jdk.isRevoked(user2));

		File crlFile = tmp.newFile("crl.der"), caFile = tmp.newFile("ca.pem");
		Files.write(crlFile.toPath(), crl.getEncoded());
		Files.write(caFile.toPath(), TestPki.pem("CERTIFICATE", ca.getEncoded()));
		// openssl checks the signature against ca.pem and prints "verify OK"; stderr is merged
		// into stdout so that line is captured, and the output becomes the failure message.
		Process p = new ProcessBuilder("openssl", "crl", "-inform", "DER", "-in", crlFile.getPath(), "-CAfile",
				caFile.getPath(), "-noout").redirectErrorStream(true).start();
		// Reading all output before waitFor keeps a full pipe from blocking the process.
		String out = new String(IOUtil.toByteArray(p.getInputStream()));
		assertEquals(out, 0, p.waitFor());
		assertTrue(out, out.contains("verify OK"));
	}

	@Test
	public void readCrlOfAnotherTool() throws Exception {
		// Cut to whole seconds because UTCTime keeps no milliseconds, so decoded dates compare
		// equal.
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
		// A year of 2050 or later is encoded as GeneralizedTime while thisUpdate uses UTCTime, so
		// both Time choices get read.
		Date next = new GregorianCalendar(2060, 0, 1).getTime();
		X509v2CRLBuilder b = new X509v2CRLBuilder(new X500Name(CA), now);
		b.setNextUpdate(next);
		b.addCRLEntry(user1.getSerialNumber(), now, CRLReason.keyCompromise);
		b.addCRLEntry(user2.getSerialNumber(), now, CRLReason.superseded);
		b.addExtension(org.bouncycastle.asn1.x509.Extension.cRLNumber, false, new ASN1Integer(3));
		b.addExtension(org.bouncycastle.asn1.x509.Extension.deltaCRLIndicator, true, new ASN1Integer(2));
		byte[] der = b.build(new JcaContentSignerBuilder("SHA256withRSA").build(caKp.getPrivate())).getEncoded();
		X509CRL jdk = jdkCrl(der);

		X509CrlOss crl = new X509CrlOss(der);
		// Parsing and re-encoding gives back exactly the input bytes.
		assertArrayEquals(der, crl.getEncoded());
		assertEquals(ca.getSubjectX500Principal().getName(), crl.getIssuerDN().getName());
		assertEquals(now, crl.getThisUpdate());
		assertEquals(next, crl.getNextUpdate());
		assertEquals(jdk.getRevokedCertificates().size(), crl.getRevokedCertificates().size());
		assertEquals(now, crl.getRevokedCertificate(user2.getSerialNumber()).getRevocationDate());
		assertNull(crl.getRevokedCertificate(BigInteger.ONE));
		assertTrue(crl.isRevoked(user1));
		assertFalse(crl.isRevoked(ca));
		assertEquals(Collections.singleton("2.5.29.27"), crl.getCriticalExtensionOIDs());
		assertEquals(Collections.singleton("2.5.29.20"), crl.getNonCriticalExtensionOIDs());
		// Like the JDK, getExtensionValue returns the extnValue still wrapped in its OCTET STRING.
		assertArrayEquals(jdk.getExtensionValue("2.5.29.20"), crl.getExtensionValue("2.5.29.20"));
		assertNull(crl.getExtensionValue("2.5.29.35"));
		assertEquals("SHA256WithRSA", crl.getSigAlgName());
		crl.verify(caKp.getPublic());
		try {
			// A signature from the CA key fails to verify with the user key.
			crl.verify(userKp.getPublic());
			fail();
		} catch (SignatureException expected) {
		}

		// A CRL without the optional revokedCertificates and crlExtensions fields
		crl = new X509CrlOss(TestPki.crl(ca, caKp.getPrivate()));
		assertFalse(crl.isRevoked(user1));
		assertNull(crl.getRevokedCertificate(user1.getSerialNumber()));
		assertTrue(crl.getCriticalExtensionOIDs().isEmpty());
		assertNull(crl.getExtensionValue("2.5.29.20"));
	}

	@Test
	public void extensionValueTakesFirstMatch() throws Exception {
		// Two extensions share one OID, with values INTEGER 1 and INTEGER 2 (bytes 2, 1, n).
		ObjectIdentifier num = ASN1Util.toOssObjectIdentifier("2.5.29.20", false);
		Extensions exts = new Extensions(new com.telrenex.asn1comp.pkix1explicit88.Extensions(
				new com.telrenex.asn1comp.pkix1explicit88.Extension[] { ext(num, 1), ext(num, 2) }));
		// The first match wins: its value 2, 1, 1 comes back wrapped as OCTET STRING tag 4, length
		// 3.
		assertArrayEquals(new byte[] { 4, 3, 2, 1, 1 }, X509CrlUtils.getExtensionValue("2.5.29.20", exts, false));
		try {
			// A malformed OID string is rejected with BadOidFormatException.
			X509CrlUtils.getExtensionValue("2.5.x", exts, false);
			fail();
		} catch (BadOidFormatException expected) {
		}
	}

	private static com.telrenex.asn1comp.pkix1explicit88.Extension ext(ObjectIdentifier oid, int n) {
		// Builds the package's Extension from DER INTEGER n and converts it to the generated
		// pkix1explicit88 type.
		return (com.telrenex.asn1comp.pkix1explicit88.Extension) new Extension(oid, new byte[] { 2, 1, (byte) n }).toAbstractData();
	}

	private static DERSequence seq(ASN1Encodable... items) {
		return new DERSequence(items);
	}

	private static X509CRL jdkCrl(byte[] der) throws Exception {
		// The JDK parser serves as an independent reading of the same DER.
		return (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(der));
	}
}
