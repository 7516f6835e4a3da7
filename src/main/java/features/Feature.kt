/*
 * A feature named by a UseCaseMissing result; it declares nothing.
 */
package features

interface Feature
