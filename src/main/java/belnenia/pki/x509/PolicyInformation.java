package belnenia.pki.x509;

import belnenia.pki.asn1.ObjectID;

/**
 * One entry of the certificatePolicies extension.
 */
public class PolicyInformation {
	private ObjectID policyIdentifier;

	public PolicyInformation(ObjectID policyIdentifier) {
		this.policyIdentifier = policyIdentifier;
	}

	public ObjectID getPolicyIdentifier() {
		return policyIdentifier;
	}
}
