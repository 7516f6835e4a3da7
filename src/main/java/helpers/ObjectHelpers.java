/*
 * Pieces of generated hashCode and toString bodies: one step of the 31-based hash fold, and
 * StringBuilder steps that append alternating labels and values.
 */
package helpers;

public final class ObjectHelpers {
    private ObjectHelpers() {
    }

    /**
     * Adds the value's hash to the running hash and scales the sum: (acc + value) * factor.
     */
    public static int hashStep(int value, int acc, int factor) {
        return (acc + Integer.hashCode(value)) * factor;
    }

    public static StringBuilder builderOf(String label1, int value1, String label2, int value2, String label3) {
        StringBuilder sb = new StringBuilder(label1);
        sb.append(value1);
        sb.append(label2);
        sb.append(value2);
        sb.append(label3);
        return sb;
    }

    public static String appendAndBuild(int value, String suffix, StringBuilder sb) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
