/*
 * Interface narrowing ValueProvider for this package's providers, adding no members.
 */
package app.provider;

import app.inject.ValueProvider;

public interface Provider extends ValueProvider {
}
