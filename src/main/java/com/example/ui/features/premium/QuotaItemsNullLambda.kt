/*
 * A content-type function that ignores its item and always returns null.
 */
package com.example.ui.features.premium

object QuotaItemsNullLambda : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null
}
