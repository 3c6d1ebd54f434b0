package belnenia.certificate.harddisk;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import belnenia.certificate.CertificateInfo;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.exception.CertPasswordFormatException;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.SecurityUtil;
import belnenia.util.DirFilter;
import belnenia.util.DirFilterWithName;
import belnenia.util.FileOnlyFilter;

/**
 * 이 클래스는 하드디스크에서 공인인증서를 로드한다.
 * <code> CertificateLoaderHardDisk </code> is a class that loads certificate from hard disk.
 * <code> CertificateLoaderHardDisk </code>를 통해 사용할 수 있는 인증서는 서명용 인증서와 암호용 인증서로
 * 구성입니다.
 */
public class CertificateLoaderHardDisk {
	
	/**
	 * 현재 읽어온 인증서의 정보를 모두 가지고 있다.
	 * (It contains all the information of the certificates that are currently read.)
	 */
	private static ArrayList<CertificateInfo> SIGN_CERTS_INFO;
	
	/**
	 * 로드된 인증서 디렉토리의 절대경로가 들어있다.
	 * (It contains the absolute paths of the loaded certificate directories.)
	 */
	private static ArrayList<String> SIGN_CERTS_DIR;

	/**
	 * 인증서 디렉토리 유형(2005)에 대한 파일 이름.
	 * (File name for the certificate directory type (2005).)
	 */
	private static String CERT_DIR_NAME = "";

	/**
	 * 인증서 정책을 추가하려는 경우 사용한다.
	 * (It is used when you want to add a certificate policy.)
	 */
	private static List<String> policyConditions = new ArrayList<String>();
	
	/**
	 * 읽기를 허용하고자 하는 인증서 디렉터리의 정책을 추가한다.
	 * setPolicyConditions() 메소드를 호출하면 overwrite된다는 점에 주의한다. 
	 *  (Adds the policy of the certificate directory you want to allow reading.
	 * Note that it is overwritten by calling the setPolicyConditions() method.)
	 * 
	 * 
	 * @param policy 인증서 정책 / certificate policy
	 */
	public static void addPolicyConditions(String policy) {
		// Skipped when setPolicyConditions(null) has cleared the list. Policies added then are
		// lost, and filtering stays off until a list is set again.
		if(policyConditions != null)
			policyConditions.add(policy);
	}
	
	/**
	 * 인증서 디렉터리의 정책을 설정합니다.
	 * 기존 조건은 overwrite 된다.
	 * (Sets the certificate directory policies.
	 * The original condition is overwritten.)
	 * 
	 *
	 * @param policy 인증서 정책 / certificate policy
	 */
	public static void setPolicyConditions(List<String> policy) {
		// The caller's list is kept by reference, not copied, so later changes to it change the
		// filter. A null or empty list turns policy filtering off in saveCertAndDir.
		policyConditions = policy;
	}

	/**
	 * 메모리에 로드된 인증서 정보를 해제한다.
	 * (Disable the certificate information loaded into memory.)
	 */
	public static void unloadCerts() {
		// After unloading, getCertsCount returns 0 and getCert returns null. getPath throws
		// FileNotFoundException because no directory can be resolved.
		SIGN_CERTS_INFO = null;
		SIGN_CERTS_DIR = null;
	}

	/**
	 * 메모리에 로드된 인증서 개수를 얻는다.
	 * (Obtain the number of certificates loaded into memory.)
	 * 
	 * @return 로드된 인증서 개수
	 */
	public static int getCertsCount(){
		// Both lists are created together in loadCerts and cleared together in unloadCerts, so
		// checking one of them stands for both.
		if(SIGN_CERTS_DIR == null)
			return 0;
		return SIGN_CERTS_INFO.size();
	}
	
	/**
	 * 선택된 인증서의 정보를 얻는다.
	 * (To obtain information about the selected certificate.)
	 * 
	 * @param index 인증서 index
	 * @return 인증서 정보
	 */
	public static CertificateInfo getCertInfo(int index){
		if(SIGN_CERTS_INFO == null || SIGN_CERTS_INFO.size() == 0)
			return null;
		// Only an unloaded or empty list gives null. An index past the end throws
		// IndexOutOfBoundsException.
		return SIGN_CERTS_INFO.get(index);
	}
	
	/**
	 * 선택된 인증서를 가져온다.
	 * 두번째 인자에는 {@link CertType} 상수를 사용한다.
	 * (Retrieves the selected certificate from the second argument)
	 * Use the {@link CertType} constant.)
	 * 
	 * @param index	인증서 index / Certificate index
	 * @param certType	{@link CertType}의 인자값 / Parameter value of {@link CertType}
	 * @return 인증서 객체 · Certificate object 
	 * @throws IOException error load cert 
	 * @throws CertificateException 유효하지 않은 인증서 / Invalid certificate
	 */
	public static X509Certificate getCert(int index, int certType) throws IOException, CertificateException{
		
		// Only 2001 (sign) and 2003 (km) load a certificate. Any other type, or a missing file,
		// gives null rather than an exception.
		if(SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0)
			return null;

		// 2001: 서명용 인증서, 2003: 암호용 인증서
		if (certType == 2001) {
			File signCert = getFile(getLoadedSignCertDir(index), 2001);
			if (signCert.exists())
				return new belnenia.pki.pkix.X509Certificate(FileUtil.getBytesFromFile(signCert));
		} else if (certType == 2003) {
			File kmCert = getFile(getLoadedSignCertDir(index), 2003);
			if (kmCert.exists())
				return new belnenia.pki.pkix.X509Certificate(FileUtil.getBytesFromFile(kmCert));
		}
		
		return null;
	}
	
	/**
	 * 선택된 인증서의 개인키를 얻는다.
	 * (To obtain the private key of the selected certificate.)
	 * 
	 * @param index 인증서 index / Certificate index
	 * @return 인증서 개인키 / Certification privacy key 
	 * @throws InvalidKeyException key가 유효하지 않은 경우 / If the key is not valid
	 * @throws FileNotFoundException 개인키가 존재하지 않는 경우 / If the private key does not exist
	 * @throws IOException file read error
	 * @throws CertificateException 유효하지 않은 인증서 / Invalid certificate
	 */
	public static EncPrivateKeyInfo getEncPrivateKey(int index, int certType) throws InvalidKeyException, FileNotFoundException, IOException, CertificateException{
		// getPath returns null only when the key file is absent. It throws FileNotFoundException
		// when nothing is loaded.
		String path = CertificateLoaderHardDisk.getPath(index, certType);
		if (path != null) {
			return new EncPrivateKeyInfo(FileUtil.getBytesFromFile(new File(path)));
		}
		return null;
	}
	
	/**
	 * 인증서(개인키)의 절대경로를 얻는다.
	 * (To obtain the absolute path of the certificate (private key).)
	 * 
	 * @param index 인증서 index
	 * @return 인증서 절대경로 / Certificate absolute path 
	 * @throws FileNotFoundException file not exist
	 */
	public static String getPath(int index, int certType) throws FileNotFoundException {
		// Type 2005 yields the certificate directory itself. A type outside 2001 to 2005 throws
		// InvalidParameterException from getFileName.
		File file = getFile(getLoadedSignCertDir(index), certType);
		
		if(file.exists()){
			return file.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * DN에 해당하는 디렉토리의 인증서(개인키)의 절대경로를 얻는다.
	 * (To obtain the absolute path of the certificate (private key) of the directory corresponding to the DN.)
	 * 
	 * @param DN subjectDN
	 * @param certType cert type
	 * @return the absolute path of the certificate (private key) of the directory 
	 * @throws FileNotFoundException file not exist
	 */
	public static String getPath(String DN, int certType) throws FileNotFoundException {
		// The directory is matched by substring on its absolute path. No match makes getFile throw
		// FileNotFoundException.
		File file = getFile(getLoadedSignCertDir(DN), certType);
		
		if(file.exists()){
			return file.getAbsolutePath();
		}
		
		return null;
	}
	
	/**
	 * 서명용, 암호용 개인키를 변경한다.
	 * (Change the private key for signature and encryption.)
	 * 
	 * @param index 인증서 index
	 * @param oldPwd 개인키 패스워드(old) / Personal Key Password (old)
	 * @param newPwd 개인키 패스워드(new) / Personal Key Password (new)
	 * @throws IOException 개인키가 존재하지 않거나 읽기/쓰기 오류 / private key missing or file read/write error
	 * @throws GeneralSecurityException password
	 * @throws CertPasswordFormatException 새 패스워드 형식이 올바르지 않은 경우 / If the new password format is invalid
	 */
	public static void changePassword(int index, String oldPwd, String newPwd) throws IOException, GeneralSecurityException, CertPasswordFormatException {
		// The new password format is checked before any file is read, so a rejected password
		// leaves both keys untouched.
		SecurityUtil.checkPwd(newPwd);

		// The sign key (2002) must exist. The km key (2004) is optional. If rewriting the km key
		// throws, the sign key has already been saved under newPwd.
		String path = getPath(index, 2002);
		if (path == null) {
			throw new IOException((index + "번째 인증서 개인키가 존재하지 않습니다"));
		}
		changePassword(path, oldPwd, newPwd);

		path = getPath(index, 2004);
		if (path != null) {
			changePassword(path, oldPwd, newPwd);
		}
	}
	
	/**
	 * 서명용, 암호용 개인키를 변경한다.
	 * (Change the private key for signature and encryption.)
	 * 
	 * @param index 인증서 index
	 * @param oldPwd 개인키 패스워드(old) / Personal Key Password (old)
	 * @param newPwd   개인키 패스워드(new) / Personal Key Password (new)
	 * @throws IOException 개인키가 존재하지 않거나 읽기/쓰기 오류 / private key missing or file read/write error
	 * @throws GeneralSecurityException password
	 * @throws CertPasswordFormatException password format
	 */
	public static void changePassword(int index, byte[] oldPwd, byte[] newPwd) throws IOException, GeneralSecurityException, CertPasswordFormatException {
		// Unlike the String overload, this one does not check the new password format.
		String path = getPath(index, 2002);
		if (path == null) {
			throw new IOException((index + "번째 인증서 개인키가 존재하지 않습니다"));
		}
		changePassword(path, oldPwd, newPwd);

		path = getPath(index, 2004);
		if (path != null) {
			changePassword(path, oldPwd, newPwd);
		}
	}

	/**
	 * 개인키의 패스워드를 변경한다.
	 * (Change the password of your private key.)
	 * 
	 * @param path 변경하고자하는 개인키의 절대경로 /  Absolute path to the private key you want to change
	 * @param oldPwd 개인키를 해제하기 위한 패스워드(old) / Password for decrypting private (old)
	 * @param newPwd 개인키를 재암호화하기 위한 패스워드(new) / Password for re-encrypting private key (new)
	 * @throws IOException file read/write error
	 * @throws GeneralSecurityException pri pwd error
	 */
	private static void changePassword(String path, byte[] oldPwd, byte[] newPwd) throws IOException, GeneralSecurityException {
		//get algorithm info
		EncPrivateKeyInfo encPriv = new EncPrivateKeyInfo(
				FileUtil.getBytesFromFile(path));
		// The file's current encryption algorithm is reused, so only the password and the random
		// input change.
		AlgorithmID encryptAI = encPriv.getEncryptionAlgorithm();
		
		//decrypt privkInfo
		RSAPrivateKey privK = (RSAPrivateKey) encPriv.decrypt(oldPwd);
		
		//wrap decrypted privk for re-encryption
		encPriv = new EncPrivateKeyInfo(privK);

		//encrypt privkInfo with newpwd
		encPriv.encrypt(newPwd, 100, encryptAI, new SecureRandom());
		
		// The file is opened for writing only after decryption with oldPwd and re-encryption have
		// succeeded. A wrong old password therefore throws before the existing key is truncated.
		try (FileOutputStream out = new FileOutputStream(path)) {
			encPriv.writeTo(out);
		}
	}
	
	/**
	 * 개인키의 패스워드를 변경한다.
	 * (Change the password of your private key.)
	 * 
	 * @param path 변경하고자하는 개인키의 절대경로 /  Absolute path to the private key you want to change
	 * @param oldPwd 개인키를 해제하기 위한 패스워드(old) / Password for decrypting private (old)
	 * @param newPwd 개인키를 재암호화하기 위한 패스워드(new) / Password for re-encrypting private key (new)
	 * @throws IOException file read/write error
	 * @throws GeneralSecurityException pri pwd error
	 */
	private static void changePassword(String path, String oldPwd, String newPwd) throws IOException, GeneralSecurityException {
		//get algorithm info
		EncPrivateKeyInfo encPriv = new EncPrivateKeyInfo(
				FileUtil.getBytesFromFile(path));
		// The existing algorithm is kept, exactly as in the byte[] overload.
		AlgorithmID encryptAI = encPriv.getEncryptionAlgorithm();
		
		//decrypt privkInfo
		RSAPrivateKey privK = (RSAPrivateKey) encPriv.decrypt(oldPwd.toCharArray());
		
		//wrap decrypted privk for re-encryption
		encPriv = new EncPrivateKeyInfo(privK);
		
		//encrypt privkInfo with newpwd
		encPriv.encrypt(newPwd.toCharArray(), 100, encryptAI, new SecureRandom());
		
		// The file is opened only after decrypt and encrypt have succeeded, so a failed decrypt
		// leaves the original file as it was.
		try (FileOutputStream out = new FileOutputStream(path)) {
			encPriv.writeTo(out);
		}
	}
	
	/**
	 * DN에 해당하는 인덱스의 디렉토리 이름을 얻는다.
	 * (Get the directory path of the index that corresponds to the dn.)
	 * 
	 * @param DN subjectDN
	 * @return the directory path of the index that corresponds to the dn
	 */
	private static String getLoadedSignCertDir(String DN){
		String dirName;
		
		if(SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0)
			return null;
		
		int index = -1;

		// Every entry is scanned without breaking, so when several paths contain DN the last one
		// wins. With paths "/a/cn=x" and "/b/cn=x,o=y" and DN "cn=x", the second is returned.
		for (String path : SIGN_CERTS_DIR) {
			if (path.contains(DN))
				index = SIGN_CERTS_DIR.indexOf(path);
		}

		if(index != -1)
			dirName = SIGN_CERTS_DIR.get(index);
		else
			 dirName = null;
		
		return dirName;
	}

	/**
	 * 인덱스에 해당하는 디렉토리 이름을 얻는다.
	 * (Get the directory name that corresponds to the index.)
	 * 
	 * @param index 인증서 index
	 * @return index의 디렉토리 이름 / Index of the directory name
	 */
	private static String getLoadedSignCertDir(int index){
		if(SIGN_CERTS_DIR == null || SIGN_CERTS_DIR.size() == 0)
			return null;
		
		// An index outside the loaded range throws IndexOutOfBoundsException.
		return SIGN_CERTS_DIR.get(index);
	}

	/**
	 * 인자에 해당하는 파일 객체를 얻는다.
	 * (Get the file object corresponding to the argument.)
	 * 
	 * @param dirName 인증서 디렉토리 이름 / Certificate directory name
	 * @param type {@link CertType}
	 * @return 파일 객체 / file object 
	 * @throws FileNotFoundException 디렉토리 경로가 null인 경우 / directory path is null
	 */
	private static File getFile(String dirName, int type) throws FileNotFoundException{

		// A null directory arrives when nothing is loaded or no path matched the DN.
		if (dirName == null) {
			throw new FileNotFoundException("인증서 파일 경로가 null 입니다.");
		}
		
		File dirFile = new File(dirName);
		
		// 2005: 인증서 디렉토리 자체
		if(type == 2005)
			return dirFile;
		
		String fileName = getFileName(type);
		// The returned File may not exist. Callers check exists() themselves.
		return new File(dirName + File.separator + fileName);
	}

	/**
	 * 인증서 종류에 따른 파일 이름을 얻는다.
	 * (Get a file name according to the certificate type.)
	 * 
	 * @param type CertType 
	 * @return 파일 이름 / file name
	 */
	private static String getFileName(int type) {
		String name = null;
		switch (type) {
		case 2001:
			name = "signCert.der";
			break;
		case 2002:
			name = "signPri.key";
			break;
		case 2003:
			name = "kmCert.der";
			break;
		case 2004:
			name = "kmPri.key";
			break;
		case 2005:
			name = CERT_DIR_NAME;
			break;
		default:
			// This exception is unchecked and propagates through getPath, getEncPrivateKey and
			// changePassword.
			throw new InvalidParameterException("인자(type)에는 다음 중에 선택해야 합니다. \n"
					+ "JeTSPKIConstants.CertType.CERT_DIR \n"
					+"JeTSPKIConstants.CertType.SIGN_CERT \n"
					+ "JeTSPKIConstants.CertType.SIGN_CERT_PRIV \n"
					+"JeTSPKIConstants.CertType.KM_CERT \n"
					+ "JeTSPKIConstants.CertType.KM_CERT_PRIV");
		}
		return name;
	}
	
	/**
	 * 하드 디스크에 있는 모든 사용자 인증서 디렉터리를 로드한다.<br>
	 * (It loads all user certificate directories on hard disk.)
	 * 
	 * 
	 * @param npkiPath "NPKI" 경로 / NPKI "path
	 * @throws CertificateException 유효하지 않은 인증서 / Invalid certificate
	 * @throws IOException file read error
	 * @throws InvalidKeyException 사용자 키 틀림 / User Key Threading
	 */
	public static void loadCerts(String npkiPath) throws
			CertificateException, IOException, InvalidKeyException {
		// Both lists are replaced on each call, so a reload discards earlier results instead of
		// appending. The private overload adds to these lists and needs them to be non-null.
		SIGN_CERTS_DIR = new ArrayList<String>();
		SIGN_CERTS_INFO = new ArrayList<CertificateInfo>();

		loadCerts(npkiPath, "USER");
 	}
	
	/**
	 * 인증서 종류에 따른<br>
	 * 디렉터리의 인증서를 로드한다.
	 * (Loads the certificates in the directory for the given certificate type.)
	 * 
	 * 
	 * @param npkiPath "NPKI" 경로 / NPKI "path
	 * @param cert_Type 인증서 종류 / Type of certificate
	 * @throws CertificateException 유효하지 않은 인증서 / Invalid certificate
	 * @throws IOException file read error
	 * @throws InvalidKeyException 사용자 키 틀림 / User Key Threading
	 */
	private static void loadCerts(String npkiPath, String cert_Type) throws IOException, CertificateException, InvalidKeyException {

		//npki 폴더 not exist
		File npkiDir = new File(npkiPath);
		// A missing path leaves the fresh lists empty, not null, so the count becomes 0.
		if (!npkiDir.exists()) {
			return;
		}
		
		//npki에 있는 CA, User 폴더 리스트
		FileFilter dirFilterWithName = new DirFilterWithName();
		// listFiles returns null when the path is not a directory or cannot be read.
		File[] npkiSubDirs = npkiDir.listFiles(dirFilterWithName);
		if (npkiSubDirs == null) {
			return;
		}
		
		//CA, User 폴더 안에 있는 cert 리스트 
		FileFilter dirFilter = new DirFilter();
		for (int i = 0; i < npkiSubDirs.length; i++) {
			// Inside each subdirectory, a child named cert_Type is looked up ignoring case, so
			// "user" and "USER" both match.
			File userDir = getDirIgnoreCase(npkiSubDirs[i].getAbsolutePath(), cert_Type);
			if(userDir != null){
				File[] certDirs = userDir.listFiles(dirFilter);
				if (certDirs != null) {
					loadSignCert(certDirs);
				}
			}
		}
	}

	 /**
	 * 각각의 인증서 디렉터리를 읽는다.
	 * (Read each certificate directory.)
	 * 
	 * @param certDirs cert의 디렉터리(DN) 리스트 / List of directories (DN) of cert
	 */
	private static void loadSignCert(File[] certDirs) {
		File signCert = null;
		if(certDirs == null)
			return;
		for (int j = 0; j < certDirs.length; j++) {
			signCert = getSignCert(certDirs[j]);
			// Directories without a signCert.der are skipped without error.
			if (signCert == null || !signCert.exists()) {
				continue;
			}
				saveCertAndDir(certDirs[j], signCert);
			}
		}
	
	
	/**
	 * 각각의 인증서 디렉토리에 signCert.der 파일을 얻는다.
	 * (To obtain the signCert.der file in each certificate directory.)
	 * 
	 * @param certDir 개별 인증서 디렉터리 / Individual certificate Directory
	 * @return 개별 인증서 디렉터리의 signCert.der 파일, 없으면 null  / File of individual certificate directory, or null
	 */
	private static File getSignCert(File certDir) {
		File[] files = null;
		File signCert = null;
		
		FileFilter fileOnlyFilter = new FileOnlyFilter();
		files = certDir.listFiles(fileOnlyFilter);
		
		if (files == null)
			return null;
		
		for (int i = 0; i < files.length; i++) {
			signCert = files[i];
			// The name is matched ignoring case, and the file is returned under its actual on-disk
			// name.
			if (signCert.getName().equalsIgnoreCase(
									"signCert.der")) {
				return signCert;
			}
		}
		
		return null;
	}

	/**
	 * 각각의 인증서 디렉토리에 signCert.der를 읽어와서 메모리에 올린다.
	 * (Read signCert.der in each certificate directory and load it into memory.)
	 * 
	 * @param certDir 개별 인증서 디렉터리 / Individual certificate Directory
	 * @param signCert 개별 인증서 디렉터리의 signCert.der 파일 / File of individual certificate directory
	 */
	private static void saveCertAndDir(File certDir, File signCert) {
		
		belnenia.pki.pkix.X509Certificate cert = null;
		String certDN = null;
		
		// Any parse failure skips this directory without reporting it.
		try{
			cert = new belnenia.pki.pkix.X509Certificate(FileUtil.getBytesFromFile(signCert));
			certDN = cert.getSubjectDNStr();
		}catch(Exception e){
			return;
		}
		
		// Filtering applies only with a non-empty list. Only the certificate's first policy OID is
		// compared, by exact string equality.
		if (policyConditions != null && policyConditions.size() != 0) {
			String policyId = cert.getCertPolicy().getPolicyInfo()[0].
					getPolicyIdentifier().getID();
			System.out.println(policyId);
			
			boolean isAcceptable = false;
			for(String oid : policyConditions){
				if(oid.equals(policyId)){
					isAcceptable = true;
					break;
				}
			}
			
			if (!isAcceptable) {
				return;
			}
		}
		
		// A directory is loaded only when its name equals the subject DN, ignoring case. The info
		// is added before the path, and a failure in saveCertInfo skips the path. This keeps index
		// i referring to the same certificate in both lists.
		if(certDN.equalsIgnoreCase(certDir.getName())){
			try{
				saveCertInfo(cert);
				//Add signCert directory path
				SIGN_CERTS_DIR.add(certDir.getAbsolutePath());
			}catch(Exception e){
				e.printStackTrace();
				return;
			}
		}
		
		
	}

	/**
	 * 로드된 X509Certification의 정보를 모두 가져온다.
	 * (Retrieves all the information of the loaded X509Certification.)
	 * 
	 * @param cert X509 인증서 / X509 Certificate
	 */
	private static void saveCertInfo(belnenia.pki.pkix.X509Certificate cert) {
		CertificateInfo certInfo  = new CertificateInfo();
		
		certInfo.setIssuerDNStr(cert.getIssuerDNStr());
		certInfo.setSubjectDNStr(cert.getSubjectDNStr());
		certInfo.setNotAfter(cert.getNotAfter());
		certInfo.setNotBefore(cert.getNotBefore());
		certInfo.setOids(cert.getOids()); 
		
		SIGN_CERTS_INFO.add(certInfo);
	}

	/**
	 * 대소문자 구분 없이 부모 디렉토리 아래의 하위 디렉토리를 찾는다.
	 * (Finds the sub directory under the parent directory without case sensitivity.)
	 * 
	 * @param parentDir 부모 디렉토리 경로 / Parent directory path
	 * @param subDir 부모 아래 디렉토리 이름 / Directory name under the parent
	 * @return subDir의 실제 디렉토리 / The actual directory, or null
	 */
	private static File getDirIgnoreCase(String parentDir, String subDir) {
		File f = new File(parentDir);
		File[] sFolders;
		if (f == null)
			return null;

		sFolders = f.listFiles();
		
		if (sFolders == null)
			return null;
		
	
		for (int i = 0; i < sFolders.length; i++) {
			if (sFolders[i].isFile())
				continue;
			else {
				// Only the wanted name is trimmed. Folder names are compared as they are, and the
				// first match in listFiles order is returned.
				if (subDir.trim().equalsIgnoreCase(sFolders[i].getName()))
					return sFolders[i];
			}
		}
		return null;
	}
}
