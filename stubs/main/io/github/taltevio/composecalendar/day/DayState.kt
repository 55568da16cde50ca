// Stand-in for io.github.taltevio.composecalendar (not served by the registry): the day cell state that
// navigation/ProjectType.kt and SelectCalendarDayAction.kt read.
package io.github.taltevio.composecalendar.day

import java.time.LocalDate

class DayState<T>(val date: LocalDate, val isCurrentDay: Boolean)
