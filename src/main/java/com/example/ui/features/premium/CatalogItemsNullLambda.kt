/*
 * A content-type function that ignores its item and always returns null.
 */
package com.example.ui.features.premium

object CatalogItemsNullLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
