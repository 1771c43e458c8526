/*
 * Holds one transfer section's type, items done (progress) and total (sumNumber), with value
 * equality over all three fields and a readable toString; Serializable, so lists of them fit into
 * intent extras.
 */
package app.transfer.core.data.model

import java.io.Serializable

class SectionItem(
    val type: Int = 1,

    var progress: Int = 0,

    val sumNumber: Int = 0

) : Serializable {

    /**
     * progress is mutable yet part of equality, so an instance used in a HashSet or as a map key
     * is no longer found after progress changes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SectionItem) return false

        if (type != other.type) return false
        if (progress != other.progress) return false
        if (sumNumber != other.sumNumber) return false

        return true
    }

    /**
     * Example: type 1, progress 0, sumNumber 0 gives (1*31+0)*31+0 = 961.
     */
    override fun hashCode(): Int {
        // Folds the fields in declaration order with multiplier 31, over the same three fields
        // that equals compares.
        var result = type
        result = 31 * result + progress
        result = 31 * result + sumNumber
        return result
    }

    override fun toString(): String {
        return "SectionItem(type=$type, progress=$progress, sumNumber=$sumNumber)"
    }

}
