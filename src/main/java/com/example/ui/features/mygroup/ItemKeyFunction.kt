/*
 * Turns a per-item key function into an index-based one by passing it items[index].
 */
package com.example.ui.features.mygroup

class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
        override fun invoke(index: Int): Any {
            return key.invoke(items[index])
        }
    }
