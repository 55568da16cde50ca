// Stand-in for io.github.taltevio.composecalendar (not served by the registry): the selection state and mode
// that navigation/ProjectType.kt passes to rememberSelectableCalendarState.
package io.github.taltevio.composecalendar.selection

import java.time.LocalDate

enum class SelectionMode { Single }

class DynamicSelectionState(val selection: List<LocalDate>, val selectionMode: SelectionMode)
