package belnenia.example;

import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import belnenia.certificate.CertificateInfo;
import belnenia.certificate.harddisk.CertificateLoaderHardDisk;
import belnenia.crypto.provider.JeTS;

/**
 * Example: lists the certificates of an NPKI folder and opens the first sign key.
 * Arguments: the NPKI folder and the key password.
 */
public class NpkiExample {
	public static void main(String[] args) throws Exception {
		Security.addProvider(new JeTS());

		CertificateLoaderHardDisk.loadCerts(args[0]);
		int count = CertificateLoaderHardDisk.getCertsCount();
		System.out.println(count + " certificate(s) in " + args[0]);
		for (int i = 0; i < count; i++) {
			CertificateInfo info = CertificateLoaderHardDisk.getCertInfo(i);
			System.out.println("[" + i + "] subject: " + info.getSubjectDNStr());
			System.out.println("    issuer:  " + info.getIssuerDNStr());
			System.out.println("    valid:   " + info.getNotBefore() + " - " + info.getNotAfter());
			System.out.println("    policy:  " + Arrays.toString(info.getOids()));
		}
		if (count == 0)
			return;

		X509Certificate cert = CertificateLoaderHardDisk.getCert(0, 2001);
		PrivateKey key = CertificateLoaderHardDisk.getEncPrivateKey(0, 2002).decrypt(args[1].toCharArray());
		boolean matches = ((RSAPrivateCrtKey) key).getModulus().equals(((RSAPublicKey) cert.getPublicKey()).getModulus());
		System.out.println("sign key of [0] decrypted; matches its certificate: " + matches);
	}
}
