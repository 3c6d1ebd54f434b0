package belnenia.certificate.harddisk;

import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import belnenia.pki.util.FileUtil;

/**
 * 이 클래스는 하드디스크에 공인인증서를 저장한다. <code>CertificateStoreHandlerHardDisk</code>는 
 * 지정된 디렉토리에 User 서명용 인증서, 암호용 인증서, CA 인증서 등을 저장하기 위한 클래스 입니다.
 * (This class stores the public certificate on the hard disk. <code> CertificateStoreHandlerHardDisk </code> Is
 *  A class for storing user signing certificates, encryption certificates, CA certificates, etc. ) 
 */
public class CertificateStoreHandlerHardDisk {
	/**
	 * The path is not checked here. Problems surface only when a store call writes.
	 */
	private String certDir;
	
	/**
	 * 인증서 저장을 위한 생성자<br>
	 * (Constructor for storing certificates)<br>
	 * 
	 * 
	 * @param certDir	저장할 디렉토리의 이름 / Name of directory to save
	 */
	public CertificateStoreHandlerHardDisk(String certDir) {
		this.certDir = certDir;
	}
	
	/**
	 * "signCert.der"로 이름이 지정된 서명용 인증서를 저장한다.
	 * (Saves signature certificate whose name is "signCert.der".)
	 * 
	 * @param signCert X509Certificate
	 * @throws InvalidKeyException 유효하지 않은 사용자 키 / Invalid user keys
	 * @throws CertificateException 인증서 형식 오류 / certificate format error
	 * @throws NoSuchAlgorithmException	cert algorithm Exception
	 * @throws IOException file write error
	 */
	public void storeSignCert(X509Certificate signCert) throws InvalidKeyException, CertificateException,
			NoSuchAlgorithmException, IOException {
		// The file name must match the one CertificateLoaderHardDisk looks for, or the stored
		// certificate will not be loaded from this directory.
		FileUtil.write(certDir, "signCert.der", signCert.getEncoded());
	}

	/**
	 * "kmCert.der"의 이름이 지정된 암호용 인증서를 저장한다.
	 * (Saves the encryption certificate assigned the name "kmCert.der".)
	 * 
	 * @param kmCert X509Certificate
	 * @throws InvalidKeyException 유효하지 않은 사용자 키 / Invalid user keys
	 * @throws CertificateException 인증서 형식 오류 / certificate format error
	 * @throws NoSuchAlgorithmException	cert algorithm Exception
	 * @throws IOException file write error
	 */
	public void storeKmCert(X509Certificate kmCert) throws InvalidKeyException, CertificateException,
			NoSuchAlgorithmException, IOException {
		// The name must match the kmCert.der that CertificateLoaderHardDisk reads for type 2003.
		FileUtil.write(certDir, "kmCert.der", kmCert.getEncoded());
	}

	/**
	 * CA 인증서 정보를 "CaPubs" 파일로 저장한다. 
	 * (Saves the CA certificates to the "CaPubs" file.)
	 * 
	 * @param caPubs ASN.1 인코딩 / ASN.1 encoded binary
	 * @throws EncodeFailedException 인코딩 실패 / encoding failure
	 * @throws EncodeNotSupportedException 지원하지 않는 인코딩 / Unsupported encoding
	 * @throws IOException file write error
	 */
	public void storeCaPubs(byte[] caPubs) throws EncodeFailedException,
			IOException, EncodeNotSupportedException {
		// The bytes are written as given, without parsing or re-encoding.
		FileUtil.write(certDir, "CaPubs", caPubs);
	}
}
