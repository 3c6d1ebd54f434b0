/*
 * Builds an OCSP request, sends it by HTTP POST to one responder URL and keeps the reply bytes.
 * setRequestorCert creates the shared OCSPRequest and names the requestor. addRequest adds
 * certificates to check and, once, the nonce and acceptable-response extensions. signOcspRequest
 * signs the request, and setOcspRequest encodes it into the body that execute posts. The URL given
 * to the constructor fixes both the scheme registered on the HTTP client and the target host.
 */
package com.telrenex.ocsp.client.http;

import com.telrenex.asn1comp.ocsp.AcceptableResponses;
import com.telrenex.asn1comp.ocsp.OCSP;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;

import belnenia.pki.oss.ocsp.OCSPRequest;
import belnenia.pki.oss.ocsp.exception.OCSPException;
import belnenia.pki.oss.pkix.AlgorithmIdentifier;
import belnenia.pki.oss.pkix.Extension;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pkix.util.ASN1Util;
import belnenia.util.IOUtil;

public class OCSPHttpClient {

	private HttpClient httpClient;
	private String url;
	private OCSPRequest req;
	private final int NONCE_LENGTH = 20;
	private String CONTENT_TYPE = "application/ocsp-request";
	/**
	 * Encoded request body; it stays null until setOcspRequest runs, and execute reads it.
	 */
	private byte[] content;
	private X509Certificate requestorCert;
	/**
	 * Full response body, copied in execute because the entity is consumed before the response is
	 * returned.
	 */
	private byte[] responseContent;
	/**
	 * Makes sure the nonce and acceptable-response extensions enter the request only once, however
	 * many certificates are added.
	 */
	private boolean extensionsAdded;

	public OCSPHttpClient(String url) throws KeyManagementException,
			UnrecoverableKeyException, MalformedURLException,
			NoSuchAlgorithmException, KeyStoreException {
		
		setUrl(url);
	}

	private void setUrl(String url) throws MalformedURLException,
			KeyManagementException, UnrecoverableKeyException,
			NoSuchAlgorithmException, KeyStoreException {
		this.url = url;

		URL urlObj = new URL(url);
		// Any protocol other than https, such as http, falls to the plain-socket branch; the
		// default ports 443 and 80 apply when the URL names no port.
		if (urlObj.getProtocol().equals("https")) {
			httpClient = new DefaultHttpClient();
			httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		} 
		// case http
		else {
			 httpClient = new DefaultHttpClient();
			 httpClient.getConnectionManager().getSchemeRegistry().register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		}
	}

	public HttpClient getHttpClient() {
		return this.httpClient;
	}

	public void setRequestorCert(X509Certificate cert)
			throws NoSuchAlgorithmException, NoSuchProviderException,
			GeneralSecurityException, OCSPException, DecodeFailedException,
			DecodeNotSupportedException, IOException {
		this.requestorCert = cert;

		// The request is created only when none exists, so a repeat call keeps the requests and
		// extensions already added and only replaces the requestor name.
		if (this.req == null) {
			req = new OCSPRequest();
		}

		this.req.setRequestorName(requestorCert.getEncoded());
	}

	private void addExtensions() throws EncodeFailedException,
			EncodeNotSupportedException {
		
		// Nonce
		SecureRandom rand = new SecureRandom();
		// A fresh 20-byte nonce is generated; addRequest runs this once, on its first call.
		byte[] nonce = rand.generateSeed(NONCE_LENGTH);
		Extension nonceExtension = new Extension(OCSP.id_pkix_ocsp_nonce, nonce);
		req.addExtension(nonceExtension);

		// Response
		AcceptableResponses ar = new AcceptableResponses();
		// The basic response type is listed as the only one the client accepts; the set is encoded
		// to form the extension value.
		ar.add(OCSP.id_pkix_ocsp_basic);
		Extension responseExtension = new Extension(OCSP.id_pkix_ocsp_response, ASN1Util.encode(ar));
		req.addExtension(responseExtension);
		
	}

	public void signOcspRequest(AlgorithmIdentifier reqSigAid,
			EncPrivateKeyInfo reqEncPriv,
			String reqPwd) 
			throws InvalidKeyException, EncodeFailedException, SignatureException, CertificateException, PKCS8KeyDecryptException, EncodeNotSupportedException {
		
		// The requestor certificate set earlier is sent as the only certificate alongside the
		// signature, so setRequestorCert must come first.
		req.sign(reqSigAid, new X509Certificate[] { requestorCert }, reqEncPriv.getEncoded(), reqPwd);
	}

	public void setOcspRequest() throws EncodeFailedException,
			EncodeNotSupportedException {
		this.content = this.req.encode();

	}

	public HttpResponse execute() throws URISyntaxException, IOException {

		URL urlObj = new URL(url);
		HttpHost targetHost = new HttpHost(urlObj.getHost(),urlObj.getPort(), urlObj.getProtocol());

        BasicHttpContext localcontext = new BasicHttpContext();
        
		ByteArrayInputStream bai = null;

		try {
			URI uri = parseURL(url);

			HttpPost httppost = new HttpPost(uri);

			bai = new ByteArrayInputStream(content);

			// Passing the length sends the body with a fixed Content-Length instead of chunked
			// encoding.
			InputStreamEntity reqEntity = new InputStreamEntity(bai,
					content.length);
			reqEntity.setContentType(CONTENT_TYPE);
			httppost.setEntity(reqEntity);

			HttpResponse response = httpClient.execute(targetHost, httppost, localcontext);

			InputStream contentStream = response.getEntity().getContent();
			this.responseContent = IOUtil.toByteArray(contentStream);
			
			// The returned response's entity is used up here, so callers get the bytes from
			// getResponseContent.
			response.getEntity().consumeContent();
			
			return response;

		} finally {
			IOUtil.closeQuietly(bai);
			// This runs on success and on failure, and it closes every connection held by this
			// client.
			httpClient.getConnectionManager().shutdown();
		}

	}

	private URI parseURL(String url) throws MalformedURLException,
			URISyntaxException {
		URL urlObj = new URL(url);

		return new URI(urlObj.getProtocol(), urlObj.getAuthority(),
				urlObj.getPath(), urlObj.getQuery(), null);
	}

	public void addRequest(X509Certificate cert, AlgorithmIdentifier reqHashAid) throws Exception {

			// Each call adds one certificate entry with the given hash algorithm identifier; the
			// extensions follow once the first entry is in place.
			req.addRequest(cert.getEncoded(), reqHashAid);
			if (!extensionsAdded) {
				addExtensions();
				extensionsAdded = true;
			}
	}

	public byte[] getResponseContent() {
		return responseContent;
	}
}
