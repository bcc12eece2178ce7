/*
 * Key function that ignores its argument and returns null for every input.
 */
package com.example.ui.features.mygroup

public object GroupRequestsDefaultKey : Function1<Any?, Any?> {
  public override operator fun invoke(it: Any?): Nothing? = null
}
