// Stand-in for the calendar library io.github.taltevio.composecalendar (a renamed compose-calendar), which the
// Maven registry does not serve. Only what navigation/ProjectType.kt calls, written from its calls: a month grid
// of day cells, a month header, a days-of-week row (a Row, as its Modifier.weight calls need) and swipe to
// change month.
package io.github.taltevio.composecalendar

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import io.github.taltevio.composecalendar.day.DayState
import io.github.taltevio.composecalendar.header.MonthState
import io.github.taltevio.composecalendar.selection.DynamicSelectionState
import io.github.taltevio.composecalendar.selection.SelectionMode
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth

class CalendarState<T>(val monthState: MonthState, val selectionState: T)

@Composable
fun rememberSelectableCalendarState(
    initialMonth: YearMonth,
    initialSelection: List<LocalDate>,
    initialSelectionMode: SelectionMode,
): CalendarState<DynamicSelectionState> = remember {
    CalendarState(MonthState(initialMonth), DynamicSelectionState(initialSelection, initialSelectionMode))
}

@Composable
fun SelectableCalendar(
    modifier: Modifier,
    firstDayOfWeek: DayOfWeek,
    today: LocalDate,
    showAdjacentMonths: Boolean,
    horizontalSwipeEnabled: Boolean,
    calendarState: CalendarState<DynamicSelectionState>,
    dayContent: @Composable BoxScope.(DayState<DynamicSelectionState>) -> Unit,
    monthHeader: @Composable ColumnScope.(MonthState) -> Unit,
    daysOfWeekHeader: @Composable RowScope.(List<DayOfWeek>) -> Unit,
) {
    val monthState = calendarState.monthState
    // Swipe is sign-only: when a horizontal drag ends, a rightward net drag moves back exactly one
    // month, a leftward one forward one, a net zero changes nothing, and no paging animation
    // plays.
    val swipe = if (!horizontalSwipeEnabled) Modifier else Modifier.pointerInput(Unit) {
        var drag = 0f
        detectHorizontalDragGestures(onDragStart = { drag = 0f }, onDragEnd = {
            if (drag > 0) monthState.currentMonth = monthState.currentMonth.minusMonths(1)
            else if (drag < 0) monthState.currentMonth = monthState.currentMonth.plusMonths(1)
        }) { _, amount -> drag += amount }
    }
    Column(modifier.then(swipe)) {
        monthHeader(monthState)
        Row(Modifier.fillMaxWidth()) { daysOfWeekHeader((0L..6L).map { firstDayOfWeek.plus(it) }) }
        val month = monthState.currentMonth
        // Blank leading cells before the 1st. Example: a month starting Wednesday (3) with Monday
        // (1) first gives (3 - 1 + 7) % 7 = 2, so the grid starts two days early; with 31 days
        // that makes (2 + 31 + 6) / 7 = 5 weeks.
        val lead = (month.atDay(1).dayOfWeek.value - firstDayOfWeek.value + 7) % 7
        val start = month.atDay(1).minusDays(lead.toLong())
        for (week in 0 until (lead + month.lengthOfMonth() + 6) / 7) {
            Row(Modifier.fillMaxWidth()) {
                for (d in 0..6) {
                    val date = start.plusDays(week * 7L + d)
                    val inMonth = YearMonth.from(date) == month
                    Box(Modifier.weight(1f), contentAlignment = Alignment.Center) {
                        // With showAdjacentMonths false, days of the neighbouring months still
                        // take an empty weighted Box, so the columns stay aligned.
                        if (inMonth || showAdjacentMonths) {
                            // Cells get only the date and whether it is today;
                            // calendarState.selectionState is never read in this stub.
                            dayContent(DayState(date, date == today))
                        }
                    }
                }
            }
        }
    }
}
