/*
 * What a ProviderFactory hands back; it declares nothing.
 */
package app.callkit.compat;

public interface ProviderResult {
}
