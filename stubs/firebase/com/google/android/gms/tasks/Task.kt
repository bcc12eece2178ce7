// Stand-in for play-services-tasks' Task (no registry here serves it), as far as the token call
// needs: the result is known at once, so a success listener runs when it is added.
package com.google.android.gms.tasks

class Task<T>(private val result: T) {
    fun addOnSuccessListener(listener: OnSuccessListener<in T>): Task<T> {
        listener.onSuccess(result)
        return this
    }
}

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
