/*
 * Turns a span function that takes the item into the index-only span callback a lazy grid expects,
 * by looking up the item in a fixed list.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class IrPartialItemSpan (
    private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan?,
    private val items: List<Any?>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan
{
    // The index must be valid for items. A null span from the wrapped function throws here instead
    // of being returned.
    override fun invoke(curScope: LazyGridItemSpanScope, indx: Int) =
        span.invoke(curScope, indx, items[indx])!!
}
