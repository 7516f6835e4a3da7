/*
 * Pairs a work spec id with the id of its prerequisite.
 */
package work.db

class WorkDependency(
    val workSpecId: String,
    val prerequisiteId: String
)
