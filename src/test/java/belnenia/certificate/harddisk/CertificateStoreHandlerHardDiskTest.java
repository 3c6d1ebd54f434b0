/*
 * Checks that CertificateStoreHandlerHardDisk writes a sign certificate, km certificate and CA
 * certificates into a DN-named user folder that CertificateLoaderHardDisk then loads. It reuses
 * the PKI fields of CertificateLoaderHardDiskTest through a static import and calls makePki
 * itself, because that class's @BeforeClass does not run here.
 */
package belnenia.certificate.harddisk;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static belnenia.certificate.harddisk.CertificateLoaderHardDiskTest.*;

public class CertificateStoreHandlerHardDiskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void reset() {
		CertificateLoaderHardDisk.unloadCerts();
	}

	@Test
	public void storedCertificatesAreLoaded() throws Exception {
		makePki();
		File npki = tmp.newFolder("NPKI");
		File dir = new File(npki, "CA1/USER/" + dn(cert2));

		CertificateStoreHandlerHardDisk store = new CertificateStoreHandlerHardDisk(dir.getPath());
		store.storeSignCert(cert2);
		store.storeKmCert(km2);
		store.storeCaPubs(ca.getEncoded());

		// storeCaPubs writes the given bytes unchanged to a file named CaPubs.
		assertArrayEquals(ca.getEncoded(), Files.readAllBytes(new File(dir, "CaPubs").toPath()));
		CertificateLoaderHardDisk.loadCerts(npki.getPath());
		// Only certificates were stored, no keys, and the folder is still counted.
		assertEquals(1, CertificateLoaderHardDisk.getCertsCount());
		assertArrayEquals(cert2.getEncoded(), CertificateLoaderHardDisk.getCert(0, 2001).getEncoded());
		assertArrayEquals(km2.getEncoded(), CertificateLoaderHardDisk.getCert(0, 2003).getEncoded());
	}
}
