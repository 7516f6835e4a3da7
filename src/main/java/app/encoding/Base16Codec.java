/*
 * Builds a hexadecimal codec over uppercase digits and rejects any alphabet that is not exactly 16
 * characters long. It also precomputes a table so that each byte's two digits take two array reads
 * instead of arithmetic.
 */
package app.encoding;

public final class Base16Codec extends BaseCodec {
    private static Alphabet base16Alphabet() {
        char[] hex = "0123456789ABCDEF".toCharArray();
        return new Alphabet("base16()", hex);
    }

    /**
     * The table is indexed by byte value for the high digit and by byte value plus 256 for the low
     * digit; for example, 0x3C gives hexDigits[0x3C] = '3' and hexDigits[0x13C] = 'C'.
     */
    public final char[] hexDigits = new char[512];

    public Base16Codec() {
        this(base16Alphabet());
    }

    private Base16Codec(Alphabet alpha) {
        super(alpha, null);
        char[] hex = alpha.chars;
        if (hex.length != 16) throw new IllegalArgumentException();
        // First half holds the high-nibble digit of each byte, second half the low-nibble digit.
        for (int i = 0; i < 256; i++) {
            this.hexDigits[i] = hex[i >>> 4];
            this.hexDigits[i | 0x100] = hex[i & 15];
        }
    }
}
