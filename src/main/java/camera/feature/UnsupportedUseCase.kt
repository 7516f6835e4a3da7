/*
 * Feature result naming the single use case that could not be supported.
 */
package camera.feature

import androidx.camera.core.UseCase

data class UnsupportedUseCase(val unsupportedUseCase: UseCase) : FeatureResult
