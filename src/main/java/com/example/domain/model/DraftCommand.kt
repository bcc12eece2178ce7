/*
 * Defines the closed set of edits that can be applied to a draft plan. Each variant with an init
 * block checks its own arguments, so a bad value throws IllegalArgumentException at construction.
 * Because the interface is sealed, a `when` over it can be exhaustive.
 */
package com.example.domain.model

sealed interface DraftCommand {
    data class MoveItem(val candidateKey: String, val targetDate: String, val targetSequence: Int) : DraftCommand {
        init {
            require(candidateKey.isNotBlank()) { "candidateKey cannot be blank" }
            require(targetDate.isNotBlank()) { "targetDate cannot be blank" }
            // The sequence is 1-based, so 0 or a negative position is rejected.
            require(targetSequence >= 1) { "targetSequence must be >= 1" }
        }
    }
    data class ReorderDay(val date: String, val orderedCandidateKeys: List<String>) : DraftCommand {
        init {
            require(date.isNotBlank()) { "date cannot be blank" }
            require(orderedCandidateKeys.isNotEmpty()) { "orderedCandidateKeys cannot be empty" }
            // Duplicates fail this check: for ["a","b","a"], distinct gives 2 keys against a size
            // of 3.
            require(orderedCandidateKeys.distinct().size == orderedCandidateKeys.size) { "orderedCandidateKeys must be unique" }
            require(orderedCandidateKeys.all { it.isNotBlank() }) { "orderedCandidateKeys cannot contain blank keys" }
        }
    }
    data class UpdateDuration(val candidateKey: String, val plannedMinutes: Int, val confirmBelowMinimum: Boolean = false) : DraftCommand {
        init {
            require(candidateKey.isNotBlank()) { "candidateKey cannot be blank" }
            // The range is inclusive, so 1 and 1440 pass while 0 and 1441 throw. The confirm flag
            // is not checked here.
            require(plannedMinutes in 1..1440) { "plannedMinutes must be between 1 and 1440" }
        }
    }
    data class RemoveItem(val candidateKey: String) : DraftCommand {
        init {
            require(candidateKey.isNotBlank()) { "candidateKey cannot be blank" }
        }
    }
    /**
     * Has no init block, so any target reference is accepted as given.
     */
    data class AddStudyItem(val target: CurriculumTargetRef) : DraftCommand
    data class RemoveStudyItem(val target: CurriculumTargetRef) : DraftCommand
}
