package belnenia.pki.util;

import belnenia.pki.exception.CertPasswordFormatException;

public class SecurityUtil {

	/**
	 * Certificate password rule: at least 10 characters, with a letter, a digit and a special
	 * character.
	 */
	public static void checkPwd(String pwd) throws CertPasswordFormatException {
		if (pwd == null || pwd.length() < 10)
			throw new CertPasswordFormatException("비밀번호는 10자 이상이어야 합니다.");

		boolean letter = false, digit = false, special = false;
		for (char c : pwd.toCharArray()) {
			if (Character.isLetter(c))
				letter = true;
			else if (Character.isDigit(c))
				digit = true;
			else if (!Character.isWhitespace(c))
				special = true;
		}
		if (!(letter && digit && special))
			throw new CertPasswordFormatException("비밀번호는 영문자, 숫자, 특수문자를 포함해야 합니다.");
	}
}
