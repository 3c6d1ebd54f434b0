package belnenia.example;

import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import belnenia.certificate.CertificateInfo;
import belnenia.certificate.harddisk.CertificateLoaderHardDisk;
import belnenia.crypto.provider.JeTS;
import belnenia.pki.pkix.SignedData;

/**
 * Example: lists the certificates of an NPKI folder, opens the first sign key, and signs a text
 * with it as CMS SignedData and verifies that. Arguments: the NPKI folder, the key password and
 * the text.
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
		boolean matches = ((RSAPrivateKey) key).getModulus().equals(((RSAPublicKey) cert.getPublicKey()).getModulus());
		System.out.println("sign key of [0] decrypted; matches its certificate: " + matches);
		if (args.length < 3)
			return;

		SignedData sd = new SignedData(args[2].getBytes("UTF-8"), true);
		// Only the signer's certificate goes in, so nothing is fetched from the network.
		sd.setIncludeIssuerCert(false);
		sd.setsignCert(CertificateLoaderHardDisk.getPath(0, 2001), CertificateLoaderHardDisk.getPath(0, 2002), args[1]);
		byte[] signed = sd.sign();
		X509Certificate[] signers = new SignedData(signed).verify();
		System.out.println("signed \"" + args[2] + "\" into " + signed.length + " bytes of CMS SignedData; verified, signer: "
				+ signers[0].getSubjectX500Principal().getName());
	}
}
