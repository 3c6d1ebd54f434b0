package belnenia.exception;

/**
 * Error codes carried by ScorePkiException.
 */
public enum ErrorCodes {
	/** The SignedData has no SignerInfo. */
	SIGNER_INFO_EMPTY,
	/** An index is not below the number of SignerInfos. */
	SIGNER_INFO_SMALLER_THAN_INDEX
}
