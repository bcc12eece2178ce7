package com.example.ui.features.premium

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.example.network.dto.SubscriptionPlanCatalogItemDto

class CatalogItemsContentLambda(
    private val items: List<Any>,
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Dirty flags for scope and index; skip recomposition when neither changed.
        var dirty = changed
        // When bits 6 are unset, records the scope check: 4 if scope changed, 2 if not.
        if ((dirty and 6) == 0) dirty = dirty or (if ((composer.changed(scope))) 4 else 2)
        if ((dirty and 48) == 0) dirty = dirty or (if ((composer.changed(index))) 32 else 16)
        // 146 under mask 147 means scope and index are both unchanged, so the card is skipped.
        if ((dirty and 147) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }

        if (isTraceInProgress()) traceEventStart(-632812321,
            dirty,
            -1,
            "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)",
        )

        composer.startReplaceGroup(1686079555)
        sourceInformation(composer, "C*349@18268L28:PremiumPlansScreen.kt#som24v")
        // Throws ClassCastException unless the item is a SubscriptionPlanCatalogItemDto.
        CatalogPlanCard(
            items.get(index) as SubscriptionPlanCatalogItemDto,
            composer,
            0,
        )
        composer.endReplaceGroup()
        if (isTraceInProgress()) traceEventEnd()
    }
}
