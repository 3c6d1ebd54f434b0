/*
 * Checks OCSPHttpClient end to end against a local responder that answers from an index marking
 * one certificate good and one revoked. The test issues both certificates under a self-signed CA,
 * writes the CA files and index into a temporary folder, and serves responses produced by openssl.
 * It then sends a signed request for both certificates. It checks the bytes received on the server
 * side for signature, requestor name, request count and extensions. Finally it checks the returned
 * response for signature and per-certificate status.
 */
package com.telrenex.ocsp.client.http;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.cert.ocsp.SingleResp;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.TestPki;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.util.IOUtil;

public class OCSPHttpClientTest {
	/**
	 * Subject of the root and issuer name of both user certificates.
	 */
	private static final String CA = "CN=OCSP CA,O=Test,C=KR";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The responder is openssl ocsp with an index, run for each request posted to /ocsp of a
	 * server on 127.0.0.1 (openssl's own -port listens on every interface).
	 */
	@Test
	public void goodAndRevoked() throws Exception {
		// Both user certificates share userKp, so the request signature is verified with its
		// public key.
		KeyPair caKp = TestPki.keyPair(), userKp = TestPki.keyPair();
		X509Certificate ca = TestPki.rootCert(CA, caKp);
		TestPki.Server server = new TestPki.Server();
		try {
			server.files.put("/ca.der", ca.getEncoded());
			X509Certificate good = TestPki.cert("CN=good", userKp, CA, caKp.getPrivate(), false, null, server.url("/ca.der"), null);
			X509Certificate revoked = TestPki.cert("CN=revoked", userKp, CA, caKp.getPrivate(), false, null, server.url("/ca.der"), null);
			File dir = tmp.getRoot();
			Files.write(new File(dir, "ca.pem").toPath(), TestPki.pem("CERTIFICATE", ca.getEncoded()));
			Files.write(new File(dir, "ca.key").toPath(), TestPki.pem("PRIVATE KEY", caKp.getPrivate().getEncoded()));
			// Tab-separated openssl index rows: status, expiry, revocation time (empty for V),
			// serial in hex, file name, subject.
			Files.write(new File(dir, "index.txt").toPath(), ("V\t491231235959Z\t\t" + hex(good) + "\tunknown\t/CN=good\n"
					+ "R\t491231235959Z\t240101000000Z\t" + hex(revoked) + "\tunknown\t/CN=revoked\n").getBytes());
			server.http.createContext("/ocsp", ex -> {
				// The request body is kept on disk both as openssl's -reqin input and for the
				// assertions on the exact bytes sent.
				Files.write(new File(dir, "req.der").toPath(), IOUtil.toByteArray(ex.getRequestBody()));
				try {
					// Runs in dir so the relative file names resolve; waitFor blocks until
					// resp.der is written, and the CA key signs the response.
					new ProcessBuilder("openssl", "ocsp", "-index", "index.txt", "-CA", "ca.pem", "-rsigner", "ca.pem",
							"-rkey", "ca.key", "-reqin", "req.der", "-respout", "resp.der").directory(dir)
							.redirectErrorStream(true).redirectOutput(new File(dir, "ocsp.log")).start().waitFor();
				} catch (InterruptedException e) {
					// The handler may only throw IOException, so an interrupt is wrapped.
					throw new IOException(e);
				}
				byte[] body = Files.readAllBytes(new File(dir, "resp.der").toPath());
				// The length is fixed to the body size before the body is written.
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});

			OCSPHttpClient client = new OCSPHttpClient(server.url("/ocsp"));
			client.setRequestorCert(new belnenia.pki.pkix.X509Certificate(good.getEncoded()));
			client.addRequest(new belnenia.pki.pkix.X509Certificate(good.getEncoded()), AlgorithmIdentifier.id_sha1);
			client.addRequest(new belnenia.pki.pkix.X509Certificate(revoked.getEncoded()), AlgorithmIdentifier.id_sha1);
			// The key is passed encrypted, with the same password used to encrypt it.
			client.signOcspRequest(AlgorithmIdentifier.sha256WithRSAEncryption, key(userKp), TestPki.PWD);
			client.setOcspRequest();
			assertEquals(200, client.execute().getStatusLine().getStatusCode());

			// The request is read as plain ASN.1.
			ASN1Sequence req = ASN1Sequence.getInstance(Files.readAllBytes(new File(dir, "req.der").toPath()));
			// OCSPRequest is tbsRequest followed by an optional [0] EXPLICIT signature; the
			// signature covers tbsRequest's DER.
			ASN1Sequence tbs = ASN1Sequence.getInstance(req.getObjectAt(0));
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(userKp.getPublic());
			signature.update(tbs.getEncoded());
			// Inside the [0] wrapper, element 1 of the Signature sequence is the BIT STRING.
			assertTrue(signature.verify(DERBitString.getInstance(ASN1Sequence.getInstance(explicit(req, 1)).getObjectAt(1)).getOctets()));
			// Version has a default and is left out of the DER, so element 0 is the [1]
			// requestorName, element 1 the list and element 2 the extensions.
			assertEquals(new GeneralName(X500Name.getInstance(good.getSubjectX500Principal().getEncoded())),
					GeneralName.getInstance(explicit(tbs, 0)));
			// One Request per addRequest call.
			assertEquals(2, ASN1Sequence.getInstance(tbs.getObjectAt(1)).size());
			// Collecting the extension OIDs into a set ignores their order but still demands
			// exactly nonce and acceptable-response-types.
			Set<ASN1Encodable> types = new HashSet<ASN1Encodable>();
			for (ASN1Encodable ext : ASN1Sequence.getInstance(explicit(tbs, 2)))
				types.add(ASN1Sequence.getInstance(ext).getObjectAt(0));
			assertEquals(new HashSet<ASN1Encodable>(Arrays.asList(OCSPObjectIdentifiers.id_pkix_ocsp_nonce,
					OCSPObjectIdentifiers.id_pkix_ocsp_response)), types);

			OCSPResp resp = new OCSPResp(client.getResponseContent());
			assertEquals(OCSPResp.SUCCESSFUL, resp.getStatus());
			BasicOCSPResp basic = (BasicOCSPResp) resp.getResponseObject();
			// Signed via -rsigner/-rkey with the CA key.
			assertTrue(basic.isSignatureValid(new JcaContentVerifierProviderBuilder().build(ca.getPublicKey())));
			assertEquals(2, basic.getResponses().length);
			for (SingleResp single : basic.getResponses()) {
				// Responses are matched by serial, so their order does not matter.
				boolean isGood = single.getCertID().getSerialNumber().equals(good.getSerialNumber());
				// BouncyCastle represents GOOD as null, hence the identity comparison.
				assertTrue(isGood ? single.getCertStatus() == CertificateStatus.GOOD : single.getCertStatus() instanceof RevokedStatus);
			}
		} finally {
			// Runs even when an assertion fails.
			server.stop();
		}
	}

	private static EncPrivateKeyInfo key(KeyPair kp) throws Exception {
		return new EncPrivateKeyInfo(TestPki.encryptKey(kp.getPrivate(), TestPki.PWD));
	}

	private static ASN1Encodable explicit(ASN1Sequence seq, int i) {
		// Takes whatever tag sits at position i and unwraps it without checking the tag number.
		return ASN1TaggedObject.getInstance(seq.getObjectAt(i)).getExplicitBaseObject();
	}

	private static String hex(X509Certificate c) {
		// The index needs uppercase hex with an even digit count: serial 0xabc gives "ABC", three
		// digits, so "0ABC".
		String hex = c.getSerialNumber().toString(16).toUpperCase();
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}
}
