package com.telrenex.ocsp.client.http;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.ocsp.BasicOCSPResp;
import org.bouncycastle.cert.ocsp.CertificateStatus;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPResp;
import org.bouncycastle.cert.ocsp.RevokedStatus;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import belnenia.TestPki;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.util.IOUtil;

public class OCSPHttpClientTest {
	private static final String CA = "CN=OCSP CA,O=Test,C=KR";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The responder is openssl ocsp with an index, run for each request posted to /ocsp of a
	 * server on 127.0.0.1 (openssl's own -port listens on every interface).
	 */
	@Test
	public void goodAndRevoked() throws Exception {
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
			Files.write(new File(dir, "index.txt").toPath(), ("V\t491231235959Z\t\t" + hex(good) + "\tunknown\t/CN=good\n"
					+ "R\t491231235959Z\t240101000000Z\t" + hex(revoked) + "\tunknown\t/CN=revoked\n").getBytes());
			server.http.createContext("/ocsp", ex -> {
				Files.write(new File(dir, "req.der").toPath(), IOUtil.toByteArray(ex.getRequestBody()));
				try {
					new ProcessBuilder("/usr/bin/openssl", "ocsp", "-index", "index.txt", "-CA", "ca.pem", "-rsigner", "ca.pem",
							"-rkey", "ca.key", "-reqin", "req.der", "-respout", "resp.der").directory(dir)
							.redirectErrorStream(true).redirectOutput(new File(dir, "ocsp.log")).start().waitFor();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				byte[] body = Files.readAllBytes(new File(dir, "resp.der").toPath());
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			});

			for (X509Certificate c : new X509Certificate[] { good, revoked }) {
				belnenia.pki.pkix.X509Certificate cert = new belnenia.pki.pkix.X509Certificate(c.getEncoded());
				OCSPHttpClient client = new OCSPHttpClient(server.url("/ocsp"));
				client.setRequestorCert(cert);
				client.addRequest(cert, AlgorithmIdentifier.id_sha1);
				client.signOcspRequest(AlgorithmIdentifier.sha256WithRSAEncryption, key(userKp), TestPki.PWD);
				client.setOcspRequest();
				assertEquals(200, client.execute().getStatusLine().getStatusCode());

				OCSPReq req = new OCSPReq(Files.readAllBytes(new File(dir, "req.der").toPath()));
				assertTrue(req.isSignatureValid(new JcaContentVerifierProviderBuilder().build(userKp.getPublic())));
				assertEquals(X500Name.getInstance(c.getSubjectX500Principal().getEncoded()), req.getRequestorName().getName());
				assertNotNull(req.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce));
				assertNotNull(req.getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_response));

				OCSPResp resp = new OCSPResp(client.getResponseContent());
				assertEquals(OCSPResp.SUCCESSFUL, resp.getStatus());
				BasicOCSPResp basic = (BasicOCSPResp) resp.getResponseObject();
				assertTrue(basic.isSignatureValid(new JcaContentVerifierProviderBuilder().build(ca.getPublicKey())));
				CertificateStatus status = basic.getResponses()[0].getCertStatus();
				assertTrue(c == good ? status == CertificateStatus.GOOD : status instanceof RevokedStatus);
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void wrongPassword() throws Exception {
		KeyPair userKp = TestPki.keyPair();
		OCSPHttpClient client = new OCSPHttpClient("http://127.0.0.1/");
		client.setRequestorCert(new belnenia.pki.pkix.X509Certificate(TestPki.rootCert(CA, userKp).getEncoded()));
		try {
			client.signOcspRequest(AlgorithmIdentifier.sha256WithRSAEncryption, key(userKp), "wrong1234!@");
			fail();
		} catch (PKCS8KeyDecryptException expected) {
		}
	}

	private static EncPrivateKeyInfo key(KeyPair kp) throws Exception {
		return new EncPrivateKeyInfo(TestPki.encryptKey(kp.getPrivate(), TestPki.PWD));
	}

	private static String hex(X509Certificate c) {
		String hex = c.getSerialNumber().toString(16).toUpperCase();
		return hex.length() % 2 == 0 ? hex : "0" + hex;
	}
}
