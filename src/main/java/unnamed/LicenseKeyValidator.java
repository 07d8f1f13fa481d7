/*
 * Checks a license key against an email. The key must be four dash-separated groups of four hex
 * digits, which become one 8-byte block decrypted with XTEA. The decrypted bytes carry an email
 * hash, a format version and a major version; all three checks must pass for VALID, and any
 * failure gives INVALID.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.crypto.engines.XTEAEngine;
import org.bouncycastle.crypto.params.KeyParameter;

public final class LicenseKeyValidator {

    private static final Pattern keyPattern;

    /**
     * Key material for the XTEA engine used on every decryption in checkLicense; XTEA takes a
     * 16-byte key.
     */
    private byte[] xteaKey = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    static {
        Pattern.compile("^[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,4}$");
        keyPattern = Pattern.compile("^[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}-[A-F0-9]{4}$");
    }


    /**
     * emailRaw and keyRaw must be non-null, because trim is called on them directly. Lowercasing
     * the email before hashing makes the email case-insensitive, and uppercasing the key lets
     * lowercase hex pass the pattern.
     */
    public final LicenseStatus checkLicense(String emailRaw, String keyRaw, int formatVersion) {
        // get inputs and normalize
        String email = emailRaw.trim().toLowerCase();
        String key = keyRaw.trim().toUpperCase();

        // quick check format
        Matcher keyMatcher = keyPattern.matcher(key);
        if (!keyMatcher.matches()) {
            return LicenseStatus.INVALID;
        }

        // parse key data to byte array
        StringBuffer sb = new StringBuffer(key);
        // The dashes sit at 4, 9 and 14. Each deletion shifts later characters left, so they are
        // removed at 4, 8 and 12, leaving 16 hex digits, which is 8 bytes, the XTEA block size.
        sb.deleteCharAt(4);
        sb.deleteCharAt(8);
        sb.deleteCharAt(12);
        int n = sb.length() / 2;
        byte[] xteaBlock = new byte[n];
        for (int i = 0; i < xteaBlock.length; i++) {
            // Each pair of hex digits becomes one byte; for example "A1" is 161, stored as the
            // signed byte -95.
            int v = Integer.parseInt(sb.substring(i * 2, i * 2 + 2), 16);
            xteaBlock[i] = (byte) v;
        }

        // decrypt with XTEA
        byte[] decrypted = new byte[8];

        XTEAEngine engine = new XTEAEngine();
        // false selects decryption.
        engine.init(false, new KeyParameter(xteaKey));
        engine.processBlock(xteaBlock, 0, decrypted, 0);

        // parse key data
        KeyData keyData = new KeyData();
        // Bytes 0 to 3 form a big-endian int. Masking with 0xff stops sign extension, so byte -1
        // contributes 255 rather than -1. Bytes 6 and 7 are not read.
        keyData.emailHash = ((decrypted[0] & 0xff) << 24) + ((decrypted[1] & 0xff) << 16) + ((decrypted[2] & 0xff) << 8) + (decrypted[3] & 0xff);
        keyData.formatVersion = decrypted[4] & 0xff;
        keyData.majorVersion = decrypted[5] & 0xff;

        // check data; the key must be issued for major version 2 or later
        if (hashEmail(email) != keyData.emailHash) return LicenseStatus.INVALID;
        if (formatVersion != keyData.formatVersion) return LicenseStatus.INVALID;
        if (2 > keyData.majorVersion) return LicenseStatus.INVALID;

        return LicenseStatus.VALID;
    }


    /**
     * Polynomial hash with multiplier 31 that wraps on int overflow; for "ab" it is 97*31 + 98 =
     * 3105.
     */
    private static int hashEmail(String email) {
        int hash = 0;
        char[] emailChars = email.toCharArray();
        int n = email.length();
        for (int i = 0; i < n; i++) {
            hash = (31 * hash) + emailChars[i];
        }

        return hash;
    }

}
