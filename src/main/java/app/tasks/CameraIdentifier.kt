/*
 * Identifies one or more cameras by an ordered list of IDs plus an optional compatibility ID.
 * Construction rejects an empty list. Equality and hashing use both fields, and the single
 * internal ID can only be read when exactly one ID is present.
 */
package app.tasks

import androidx.core.util.Preconditions
import com.google.android.gms.internal.measurement.StringBuilderHelpers
import java.util.ArrayList

class CameraIdentifier(val cameraIds: ArrayList<String>, val compatId: androidx.camera.core.impl.i0_2?) {
    val internalId: String
        get() {
            Preconditions.checkState(cameraIds.size == 1, "getInternalId() is only available for single-camera identifiers.")
            return cameraIds.single()
        }

    init {
        Preconditions.checkArgument(cameraIds.isNotEmpty(), "Camera ID set cannot be empty.")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        return other is CameraIdentifier && this.cameraIds == other.cameraIds && this.compatId == other.compatId
    }

    override fun hashCode(): Int {
        // The usual 31-based combination. A null compatId contributes 0, consistent with equals
        // treating two nulls as equal.
        return (this.cameraIds.hashCode() * 31) + (this.compatId?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val listText = this.cameraIds.joinToString(",")
        val compatDesc = if (this.compatId == null) "" else ", compatId=$compatId"
        return StringBuilderHelpers.appendAndBuild(StringBuilder("CameraIdentifier{cameraIds=$listText"), compatDesc, '}')
    }
}
