/*
 * Plain holder for one certificate's issuer and subject names, validity dates and policy OIDs. The
 * setters store values as given, without checks, and each getter returns null until its setter has
 * run.
 */
package belnenia.certificate;

import java.util.Date;

/**
 * Information about a loaded certificate.
 */
public class CertificateInfo {
	private String issuerDNStr;
	private String subjectDNStr;
	private Date notAfter;
	private Date notBefore;
	private String[] oids;

	public String getIssuerDNStr() {
		return issuerDNStr;
	}

	public void setIssuerDNStr(String issuerDNStr) {
		this.issuerDNStr = issuerDNStr;
	}

	public String getSubjectDNStr() {
		return subjectDNStr;
	}

	public void setSubjectDNStr(String subjectDNStr) {
		this.subjectDNStr = subjectDNStr;
	}

	public Date getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Date notAfter) {
		this.notAfter = notAfter;
	}

	public Date getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Date notBefore) {
		this.notBefore = notBefore;
	}

	public String[] getOids() {
		return oids;
	}

	public void setOids(String[] oids) {
		this.oids = oids;
	}
}
