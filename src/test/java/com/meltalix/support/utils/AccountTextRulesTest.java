/*
 * Calls FormatUtil and DESUtil statically with fixed inputs; the two tests share no state.
 */
package com.meltalix.support.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules AccountInfo's display methods rest on: stored phone and mail, their masks, DES. */
@RunWith(RobolectricTestRunner.class)
public class AccountTextRulesTest {

    @Test
    public void storedPhoneAndMailAreRecognisedAndMasked() {
        // Bare digits pass with or without a leading 00 prefix, while the dashed form and null
        // fail.
        assertTrue(FormatUtil.isPhoneNumber("00886912345678"));
        assertTrue(FormatUtil.isPhoneNumber("0912345678"));
        assertFalse(FormatUtil.isPhoneNumber("0912-345-678"));
        assertFalse(FormatUtil.isPhoneNumber(null));
        assertTrue(FormatUtil.isEmail("player@mail.com"));
        assertFalse(FormatUtil.isEmail("player@mail"));
        assertFalse(FormatUtil.isEmail(null));

        assertEquals("886", FormatUtil.deleteFrontZero("00886"));
        // For this nine-digit number the mask keeps the first three and last three digits: 912 +
        // *** + 678.
        assertEquals("912***678", FormatUtil.hidePhoneNumber("912345678"));
        // The mail mask keeps the first two letters of the local part and the whole domain.
        assertEquals("pl***@mail.com", FormatUtil.hideEmail("player@mail.com"));
    }

    @Test
    public void desRoundTripsAndPassesPlainTextThrough() {
        String cipher = DESUtil.enCode("00886912345678");
        assertNotEquals("00886912345678", cipher);
        // Encoding is deterministic: the same text gives the same cipher each time.
        assertEquals(cipher, DESUtil.enCode("00886912345678"));
        // The cipher uses only letters, digits, '_' and '-', with no '+', '/' or '=' padding.
        assertTrue(cipher.matches("[A-Za-z0-9_-]+"));
        assertEquals("00886912345678", DESUtil.deCode(cipher));
        assertEquals("player@mail.com", DESUtil.deCode(DESUtil.enCode("player@mail.com")));

        // callers decode text that is already plain, or was never set
        assertEquals("player@mail.com", DESUtil.deCode("player@mail.com"));
        // Digits that are not a cipher and a des_-prefixed string both come back unchanged instead
        // of failing.
        assertEquals("0086013912345678", DESUtil.deCode("0086013912345678"));
        assertEquals("des_0123456789abcdef", DESUtil.deCode("des_0123456789abcdef"));
        assertEquals("", DESUtil.deCode(null));
        assertEquals("", DESUtil.enCode(null));
    }
}
