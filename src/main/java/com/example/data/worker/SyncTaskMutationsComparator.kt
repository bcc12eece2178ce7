/*
 * Orders task mutations by ascending id, using the natural ordering of the id field.
 */
package com.example.data.worker

import com.example.data.local.entity.TaskMutationOutboxEntity

class SyncTaskMutationsComparator : Comparator<TaskMutationOutboxEntity> {
    override fun compare(a: TaskMutationOutboxEntity, b: TaskMutationOutboxEntity): Int {
        return a.id.compareTo(b.id)
    }
}
