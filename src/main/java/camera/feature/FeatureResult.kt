/*
 * Common type of the feature results (Supported, UseCaseMissing); it declares nothing.
 */
package camera.feature

interface FeatureResult
