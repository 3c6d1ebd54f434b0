package belnenia.pki.x509;

/**
 * The certificatePolicies extension, in the order the certificate lists them.
 */
public class CertificatePolicies {
	private PolicyInformation[] policyInfo;

	public CertificatePolicies(PolicyInformation[] policyInfo) {
		this.policyInfo = policyInfo;
	}

	public PolicyInformation[] getPolicyInfo() {
		return policyInfo;
	}
}
