/*
 * Feature result that pairs a feature with text naming the use cases it requires.
 */
package camera.feature

import features.Feature

data class UseCaseMissing(val requiredUseCases: String, val featureRequiring: Feature) : FeatureResult
