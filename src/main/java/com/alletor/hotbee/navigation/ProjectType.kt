/*
 * Shows a date-picking screen: a top bar with a back button, the chosen date as text, a month
 * calendar and a confirm button. On first composition a LaunchedEffect fetches date ranges through
 * getAllDate, and isDateInRange uses them to colour day numbers orange. Tapping a day updates two
 * separate states: a LocalDate that drives the circle highlight, and a Calendar used for the text
 * line and for confirming. Confirming shows the progress dialog, stores the Calendar in
 * DistriBoxInfoViewModel, then runs confirmSelectedDate on the IO dispatcher. That call receives
 * the state holders themselves, so it can read and change this screen's state.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ArrowForward
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.net.getdailyproject.GetAllDateResponse
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.getAllDate
import io.github.taltevio.composecalendar.SelectableCalendar
import io.github.taltevio.composecalendar.rememberSelectableCalendarState
import io.github.taltevio.composecalendar.selection.SelectionMode
import java.text.SimpleDateFormat
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * All state here is kept with remember, not rememberSaveable, so it lives only as long as this
 * composition does.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProjectType(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel

) {
    // This runs on every recomposition, not once, so the shared top bar type is set again each
    // time this screen redraws.
    topAppBarState.setType(TopAppBarType.PROJECT_TYPE)
    val typography = MaterialTheme.typography
    // Kept as the holder, not only the delegated value, because confirmSelectedDate receives the
    // holder itself; the default is the current moment, time of day included.
    val selectedDateState = remember {
        mutableStateOf(Calendar.getInstance()) // 默认选中今天
    }
    var selectedDate by selectedDateState

    // The holder is passed to confirmSelectedDate for the same reason, while the button click
    // changes the DialogState object in place through setShow.
    val dlgStateHolder = remember { mutableStateOf(DialogState()) }
    var dlgState by dlgStateHolder
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Stays null until the fetch returns; isDateInRange treats null as no ranges, so no day is
    // orange before then.
    var allDate by remember { mutableStateOf<GetAllDateResponse?>(null) }
    // Keyed on Unit, so the fetch runs once per entry into composition rather than on each
    // recomposition.
    LaunchedEffect(Unit) {

        allDate = getAllDate(context, navHostController, coroutineScope)

    }
    // Gets the current DialogState with an empty message; the button's setShow(true) is what makes
    // it appear.
    ProgressDialog(dlgState, "")
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = stringResource(R.string.select_date),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            navigationIcon = {
                IconButton(onClick = {
                    navHostController.popBackStack()
                }) {
                    Icon(
                        Icons.Default.ArrowBack,
                        contentDescription = "Back"
                    )
                }
            },

            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White,


                )
        )


        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {


            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center

            ) {
                Text(
                    text = stringResource(R.string.selected_date),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                // Formats the Calendar as year-month-day plus the abbreviated weekday name in the
                // device locale, and redraws whenever a day tap replaces selectedDate.
                Text(
                    text = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault()).format(selectedDate.time),
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .background(Color.White, shape = RoundedCornerShape(5.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                    ,
                    style = typography.body1.copy(
                        color = Color.DarkGray,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }

            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp).width(5.dp),
                color = Color.White
            )

            // Null until the first tap, so at start no day gets the green circle and only today
            // gets the blue one.
            var selectedDate2 by remember { mutableStateOf<LocalDate?>(null) }
            // Copied from the calendar's month each time the header composes, so dayContent can
            // tell days of the shown month from adjacent-month days.
            var currentMonth by remember { mutableStateOf(YearMonth.now()) }


            // The library's own selection state starts with today in single mode, but the
            // highlighting here reads selectedDate2 instead of that state.
            SelectableCalendar(
                Modifier
                    .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
                    .wrapContentSize()
                    .background(Color.White, shape = RoundedCornerShape(20.dp))
                    .padding(10.dp),
                firstDayOfWeek = DayOfWeek.SUNDAY,
                today = LocalDate.now(),
                showAdjacentMonths = true,
                horizontalSwipeEnabled = true,
                calendarState = rememberSelectableCalendarState(
                    YearMonth.now(),
                    listOf(LocalDate.now()),
                    SelectionMode.Single
                ),
                dayContent = { dayState ->
                    Box(
                        modifier = Modifier
                            .background(
                                when (dayState.date) {
                                    // The selected-date check comes first, so a tapped day that is
                                    // also today shows green, not blue.
                                    selectedDate2 -> Color(0xFF96EA8C) // 选定日期颜色
                                    else -> when (dayState.isCurrentDay) {
                                        true -> Color(0xFF9BE4FF) // 当天日期高亮颜色
                                        false -> Color.Transparent // 其他日期不改变颜色
                                    }
                                },
                                shape = CircleShape // 修改形状为圆形
                            )
                            .size(40.dp) // 设置固定的宽高
                            .clickable {
                                // Both states are updated together so the highlight and the text
                                // line stay in step.
                                selectedDate2 = dayState.date
                                // Calendar months count from 0 and LocalDate months from 1, hence
                                // the minus one: monthValue 3 becomes Calendar month 2, both
                                // meaning March. Only year, month and day are set; the time of day
                                // stays that of the tap.
                                selectedDate = Calendar.getInstance().apply {
                                    set(dayState.date.year, dayState.date.monthValue - 1, dayState.date.dayOfMonth)
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = dayState.date.dayOfMonth.toString(),
                            modifier = Modifier.padding(4.dp),
                            color = when {

                                // Range colouring is checked before month colouring, so an
                                // adjacent-month day inside a range is orange too.
                                isDateInRange(allDate, dayState.date) -> Color(0xFFFEA500) // 在范围内的日期
                                else -> {
                                    // Compares month numbers only. Adjacent-month days always have
                                    // a different month number from the shown month, even across a
                                    // year change, so they get the grey.
                                    when (dayState.date.monthValue) {
                                        currentMonth.monthValue -> Color(0xFF7963C2) // 当前月份日期
                                        else -> Color(0xFF535353) // 非当前月份日期
                                    }
                                }
                            },
                            fontWeight = FontWeight.Bold, // 字体加粗
                            fontSize = 20.sp,// 字体大小设置为20sp
                            textAlign = TextAlign.Center,
                        )
                    }
                },

                monthHeader = { state ->
                    currentMonth = state.currentMonth // 更新当前月份
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                        ,
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Changing state.currentMonth recomposes the header, which copies the new
                        // month into currentMonth for the day colouring.
                        IconButton(onClick = { state.currentMonth = state.currentMonth.minusMonths(1) }) {
                            Icon(Icons.Default.ArrowBack, contentDescription = "Previous Month")
                        }
                        // The pattern puts the year and month number around the fixed 年 and 月
                        // characters whatever the locale.
                        Text(
                            text = DateTimeFormatter.ofPattern(
                                "yyyy 年 M 月",
                                Locale.getDefault()
                            ).format(state.currentMonth),
                            modifier = Modifier.padding(4.dp),
                            color = Color(0xFF535353), // 字体颜色
                            fontWeight = FontWeight.Bold, // 字体加粗
                            fontSize = 24.sp, // 字体大小设置为24sp
                            textAlign = TextAlign.Center // 中心对齐
                        )
                        IconButton(onClick = { state.currentMonth = state.currentMonth.plusMonths(1) }) {
                            Icon(Icons.Default.ArrowForward, contentDescription = "Next Month")
                        }
                    }
                },

                daysOfWeekHeader = { daysOfWeek ->
                    daysOfWeek.forEach { dayOfWeek ->
                        Text(
                            text = dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.Center
                        )
                    }
                }
            )
            Spacer(modifier = Modifier.padding(vertical = 15.dp))
            // The dialog is shown and the view model receives the date inside the click handler,
            // so both are in place before the IO coroutine starts.
            Button(
                onClick = {
                    dlgState.setShow(true)
                    distriBoxInfoViewModel.selectedDate = selectedDate
                    coroutineScope.launch(context = Dispatchers.IO) {
                        // Receives the holders rather than their values, so it can read the latest
                        // date and change the dialog state. The coroutine uses the composition's
                        // scope, which is cancelled if this screen leaves composition.
                        confirmSelectedDate(context, navHostController, distriBoxViewModel, coroutineScope,
                            selectedDateState, topAppBarState, dlgStateHolder)
                    }
                },
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .heightIn(min = 50.dp)
                ,

                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFF00AC72)),
                shape = RoundedCornerShape(15.dp),

                ) {
                Text(
                    text = stringResource(R.string.confirm_select_date),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            }

        }
    }


}
/**
 * Returns true when date lies inside any range in response.data, with both ends counted. For a
 * range from the 5th to the 10th of a month, the 5th and the 10th give true and the 11th gives
 * false. A null response or null data gives false.
 */
private fun isDateInRange(response: GetAllDateResponse?, date: LocalDate): Boolean {
    // Ranges are parsed again on every call, and the calendar calls this for each visible day on
    // each recomposition.
    response?.data?.forEach { dateRange ->
        val startDate = LocalDate.parse(dateRange.start_date)
        // Both strings go through LocalDate.parse, which accepts only ISO form such as yyyy-MM-dd
        // and throws DateTimeParseException on anything else; nothing here catches it.
        val endDate = LocalDate.parse(dateRange.end_date)
        // Written as not-before and not-after so that a date equal to either end counts as inside.
        if (!date.isBefore(startDate) && !date.isAfter(endDate)) {
            return true
        }
    }
    return false
}
