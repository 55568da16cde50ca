/*
 * Invoking it copies the clicked day's date into two states, once as a LocalDate and once as a
 * Calendar.
 */
package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import io.github.taltevio.composecalendar.day.DayState
import io.github.taltevio.composecalendar.selection.DynamicSelectionState
import java.time.LocalDate
import java.util.Calendar

internal class SelectCalendarDayAction(private val dayState: DayState<DynamicSelectionState>,
private val selectedDate: MutableState<LocalDate>,
private val selectedDate2: MutableState<Calendar>
) :() -> Unit {
    override fun invoke() {
        selectedDate.value = dayState.date
        // Calendar months count from zero, so June (monthValue 6) is set as 5; time-of-day fields
        // keep the current clock time.
        selectedDate2.value = Calendar.getInstance().apply {
            set(dayState.date.year,dayState.date.monthValue - 1, dayState.date.dayOfMonth) }
    }
}
