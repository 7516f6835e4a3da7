/*
 * Successful feature result carrying the feature group it resolved to.
 */
package camera.feature

import featuregroup.ResolvedGroup

data class Supported(val resolvedFeatureGroup: ResolvedGroup) : FeatureResult
