/*
 * Builds a codec from a caller-named 64-character alphabet, handing '=' to the base codec and
 * rejecting any other alphabet length.
 */
package app.encoding;

public final class Base64Codec extends BaseCodec {
    public Base64Codec(String name, String alphabet) {
        this(new Alphabet(name, alphabet.toCharArray()));
    }

    private Base64Codec(Alphabet alpha) {
        super(alpha, '=');
        if (alpha.chars.length != 64) throw new IllegalArgumentException();
    }
}
