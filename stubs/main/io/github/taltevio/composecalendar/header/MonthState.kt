// Stand-in for io.github.taltevio.composecalendar (not served by the registry): the shown month, which
// navigation/ProjectType.kt, NextMonthAction.kt and PreviousMonthAction.kt read and move.
package io.github.taltevio.composecalendar.header

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.time.YearMonth

class MonthState(initialMonth: YearMonth) {
    var currentMonth: YearMonth by mutableStateOf(initialMonth)
}
