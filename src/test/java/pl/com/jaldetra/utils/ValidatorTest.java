/*
 * Checks Validator's phone and e-mail rules: phones may hold digits, spaces, a plus sign,
 * parentheses and dashes but no letters; null and empty strings fail both checks; an e-mail needs
 * a domain after the @ and no spaces.
 */
package pl.com.jaldetra.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The contact rules step 3 checks (J14). */
public class ValidatorTest {

	@Test
	public void phone() {
		assertTrue(Validator.isValidPhone("600 200 300"));
		assertTrue(Validator.isValidPhone("+48 (12) 411-22-33"));
		assertFalse(Validator.isValidPhone(null));
		assertFalse(Validator.isValidPhone(""));
		assertFalse(Validator.isValidPhone("tel. 600"));
		assertFalse(Validator.isValidPhone("600 200 abc"));
	}

	@Test
	public void email() {
		assertTrue(Validator.isValidEmail("anna.nowak@example.pl"));
		assertFalse(Validator.isValidEmail(null));
		assertFalse(Validator.isValidEmail(""));
		assertFalse(Validator.isValidEmail("anna.nowak@"));
		assertFalse(Validator.isValidEmail("anna nowak@example.pl"));
	}
}
