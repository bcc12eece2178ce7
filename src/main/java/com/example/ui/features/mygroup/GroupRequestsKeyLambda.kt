package com.example.ui.features.mygroup

// Maps a list position to the key of the item at that position.
internal class GroupRequestsKeyLambda(
  private val key: (Any) -> Any,
  private val items: List<Any>,
) : Function1<Int, Any> {
  /**
   * Throws IndexOutOfBoundsException when the position is outside the items list.
   */
  public override operator fun invoke(it: Int): Any {
    return key.invoke(items[it])
  }
}
