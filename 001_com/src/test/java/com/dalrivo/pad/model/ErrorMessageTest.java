/*
 * Checks that ErrorMessage.errorMessage maps known server codes to their messages and returns an
 * empty string for everything else.
 */
package com.dalrivo.pad.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorMessageTest {

	/** server codes map exactly; anything else, null included, is no error */
	@Test
	public void mapsOnlyExactCodes() {
		assertEquals("用户名或密码错误", ErrorMessage.errorMessage("NoFoundUser"));
		assertEquals("操作码已经过期", ErrorMessage.errorMessage("CtrlCode_Beoverdue"));
		// Matching is case-sensitive, and a JSON answer body is not treated as a code.
		assertEquals("", ErrorMessage.errorMessage("nofounduser"));
		assertEquals("", ErrorMessage.errorMessage("{\"studentID\":\"1\"}"));
		assertEquals("", ErrorMessage.errorMessage(null));
	}
}
