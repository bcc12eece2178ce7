package com.example.ui.features.mygroup

// Maps a list position to the content type of the item at that position.
internal class GroupRequestsContentTypeLambda(
  private val contentType: (Any) -> Any?,
  private val items: List<Any>,
) : Function1<Int, Any?> {
  /**
   * Throws IndexOutOfBoundsException when the position is outside the items list.
   */
  public override operator fun invoke(it: Int): Any? {
    return contentType.invoke(items[it])
  }
}
