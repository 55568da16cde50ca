/*
 * Invoking it moves the shared MonthState back one month, e.g. January to previous December.
 */
package com.alletor.hotbee.navigation

import io.github.taltevio.composecalendar.header.MonthState

internal class PreviousMonthAction(private val month: MonthState):()->Unit{
    override fun invoke() {
        month.currentMonth = month.currentMonth.minusMonths(1)
    }
}
