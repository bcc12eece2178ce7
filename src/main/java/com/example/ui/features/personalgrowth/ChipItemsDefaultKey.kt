/*
 * Returns null for every item, so no explicit key is produced.
 */
package com.example.ui.features.personalgrowth

object ChipItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
