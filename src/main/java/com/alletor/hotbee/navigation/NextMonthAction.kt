/*
 * Invoking it moves the shared MonthState forward one month, e.g. December to next January.
 */
package com.alletor.hotbee.navigation

import io.github.taltevio.composecalendar.header.MonthState

internal class NextMonthAction(private val month: MonthState):()->Unit{
    override fun invoke() {
        month.currentMonth = month.currentMonth.plusMonths(1)
    }
}
