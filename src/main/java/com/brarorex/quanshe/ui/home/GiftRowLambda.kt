package com.brarorex.quanshe.ui.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import com.brarorex.quanshe.data.model.GiftReceived

// Fills a LazyRow with one item per received gift; each item is keyed by its gift.
internal class GiftRowLambda(
    private val data: List<GiftReceived>,
    private val ctx: Context,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        // Gift ids must be unique within data, since Compose throws on a repeated key; null
        // contentType lets items reuse each other's slots.
        scope.items(
            count = data.size,
            key = { index -> data[index].id },
            contentType = { null },
            itemContent = { index -> GiftItem(data[index], ctx) },
        )
    }
}
