/*
 * Draws the home screen with two inspection entry tiles and two cards of result counts. On first
 * composition it fetches a GetResultCountResponse through getResultCount and keeps it in
 * remembered state, which the count tiles read. Each entry tile saves a project type in
 * AppSharedPreferences, shows the progress dialog, resets the selected date to now and then runs a
 * navigation action on the IO dispatcher. The remembered coroutine scope, the dialog states and
 * both view models are shared between the click handlers and those actions.
 */
package com.alletor.hotbee.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.alletor.hotbee.R
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.net.getdailyproject.GetResultCountResponse
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.TwoButtonDlg
import com.alletor.hotbee.utils.getResultCount
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renders the screen and wires up its handlers. The caller supplies the NavHostController and both
 * view models so the launched actions can read them, update them and navigate onward. Nothing is
 * returned: the output is the UI plus the side effects started from clicks and from the initial
 * LaunchedEffect.
 */
@Composable
fun OperationMode(navHostController: NavHostController, topAppBarState: TopAppBarState, distriBoxViewModel: DistriBoxViewModel, distriBoxInfoViewModel: DistriBoxInfoViewModel) {
    // The assignment runs during composition, so every recomposition writes HOME again. The top
    // bar type is therefore restored each time this screen is redrawn, not only on first entry.
    topAppBarState.type = TopAppBarType.HOME
    val typography = MaterialTheme.typography
    // Both dialog states are remembered, so they survive recompositions. They start again from a
    // fresh DialogState when the screen leaves and re-enters composition.
    val confirm2DlgState = remember { mutableStateOf(DialogState()) }
    val progressDlgState = remember { mutableStateOf(DialogState()) }
    // Jobs launched from this scope are cancelled when OperationMode leaves composition. This ties
    // the lifetime of the clear and navigation work started below to this screen.
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Null means no response is held yet. Each count tile below falls back to "0" while this is
    // null.
    val resultCount = remember { mutableStateOf<GetResultCountResponse?>(null) }

    // Keyed on Unit, so the fetch runs once per entry into composition and recompositions do not
    // repeat it. Coming back to the screen starts a new fetch. The context, controller and scope
    // are passed through to getResultCount.
    LaunchedEffect(Unit) {
        resultCount.value = getResultCount(context, navHostController, coroutineScope)
    }

    // An enabled BackHandler with an empty callback consumes the system back press. Back therefore
    // does nothing on this screen instead of popping the navigation stack.
    BackHandler(onBack = {})

    // Confirmation dialog asking whether to clear all data. It is drawn from confirm2DlgState, and
    // either button hides it by setting show to false on the current DialogState.
    TwoButtonDlg(
        confirm2DlgState.value,
        "是否確認清除所有資料？",
        stringResource(R.string.ok),
        {
            // The dialog is hidden before the clear is launched, so the work below runs without
            // the dialog staying open.
            confirm2DlgState.value.show = false

            // ClearDistriBoxDataAction is constructed with the view model and then invoked.
            // Running it on Dispatchers.IO keeps that work off the main thread.
            coroutineScope.launch(Dispatchers.IO) {
                ClearDistriBoxDataAction(distriBoxViewModel)()
            }
        },
        stringResource(R.string.cancel),
        { confirm2DlgState.value.show = false }
    )

    // Shared progress dialog. Each entry tile sets its show flag before launching its action, and
    // the same state object is passed into that action.
    ProgressDialog(progressDlgState.value, "")

    // Nested full-size containers centre the content column on screen. The three cards inside
    // stack top to bottom in the order they are declared.
    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Padding comes before background, so it acts as an outer margin. The white
                    // card sits 10dp in from each side and has 50dp above and below it, with 20dp
                    // rounded corners.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp, vertical = 50.dp)
                            .background(Color.White, shape = RoundedCornerShape(20.dp)),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // First entry tile. weight(1f) on both tiles in this Row gives each
                            // one half of the row width. The 10dp padding before background leaves
                            // a margin around the coloured area, and clickable after background
                            // makes that whole coloured area the touch target.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(10.dp)
                                    .background(Color(0xFFC9A5E1), shape = RoundedCornerShape(20.dp))
                                    .clickable {
                                        // getInstance may return null. In that case the safe call
                                        // skips the save and the previously stored project type is
                                        // left unchanged.
                                        AppSharedPreferences.getInstance()?.saveProjectType("f")

                                        // The dialog is shown before the action is launched, so
                                        // the progress indicator appears while the daily project
                                        // is loading.
                                        progressDlgState.value.show = true

                                        // Resets the selected date to the current moment in the
                                        // device's default time zone. Each entry therefore starts
                                        // from now, whatever date was picked earlier.
                                        distriBoxInfoViewModel.selectedDate = Calendar.getInstance()

                                        // The action is constructed with all the shared objects
                                        // and then invoked on the IO dispatcher. The progress
                                        // state is handed over together with the navigation
                                        // controller and both view models.
                                        coroutineScope.launch(Dispatchers.IO) {
                                            GetDailyProjectAndNavigateAction(
                                                context,
                                                distriBoxInfoViewModel,
                                                navHostController,
                                                distriBoxViewModel,
                                                coroutineScope,
                                                topAppBarState,
                                                progressDlgState
                                            )()
                                        }
                                    }, horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The image has a fixed size of 100dp by 100dp. The 15dp top
                                // padding applies inside that size, so the drawable is fitted into
                                // an area 100dp wide and 85dp high.
                                AsyncImage(
                                    model = R.drawable.first_distri_box,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(100.dp, 100.dp)
                                        .padding(top = 15.dp),
                                    contentScale = ContentScale.Fit
                                )

                                // 10dp gap between the image and the label, matching the layout of
                                // the second tile.
                                Spacer(modifier = Modifier.height(10.dp))

                                Text(
                                    text = stringResource(id = R.string.inspect_distribution_box),
                                    modifier = Modifier.padding(bottom = 15.dp),
                                    style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                                )
                            }

                            // Second entry tile, laid out the same way as the first. Its click
                            // runs the same steps except for the saved project type "s", and it
                            // calls GetDailyProjectAndNavigateFromDialogAction instead of
                            // GetDailyProjectAndNavigateAction.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(10.dp)
                                    .background(Color(0xFFC9A5E1), shape = RoundedCornerShape(20.dp))
                                    .clickable {
                                        // Same null-safe save as the first tile. Storing "s"
                                        // instead of "f" makes the saved project type differ
                                        // depending on which tile was tapped.
                                        AppSharedPreferences.getInstance()?.saveProjectType("s")

                                        progressDlgState.value.show = true

                                        distriBoxInfoViewModel.selectedDate = Calendar.getInstance()

                                        coroutineScope.launch(Dispatchers.IO) {
                                            // Receives the same seven arguments, in the same
                                            // order, as the first tile's action.
                                            GetDailyProjectAndNavigateFromDialogAction(
                                                context,
                                                distriBoxInfoViewModel,
                                                navHostController,
                                                distriBoxViewModel,
                                                coroutineScope,
                                                topAppBarState,
                                                progressDlgState
                                            )()
                                        }
                                    }, horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                AsyncImage(
                                    model = R.drawable.second_distri_box,
                                    contentDescription = null,
                                    modifier = Modifier
                                        .size(100.dp, 100.dp)
                                        .padding(top = 15.dp),
                                    contentScale = ContentScale.Fit
                                )

                                Spacer(modifier = Modifier.height(10.dp))

                                Text(
                                    text = stringResource(id = R.string.distribution_box_review),
                                    modifier = Modifier.padding(bottom = 15.dp),
                                    style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                                )
                            }
                        }
                    }

                    // Today's status card. Its top padding is 0 because the entry card above
                    // already leaves a 50dp margin below itself. The 20dp bottom padding separates
                    // it from the project card.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 20.dp)
                            .background(Color.White, shape = RoundedCornerShape(20.dp)),
                        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.today_execution_status),
                            modifier = Modifier.padding(10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        )

                        // Two tiles of equal weight share this row. The 5dp end padding on the
                        // first and the 5dp start padding on the second add up to a 10dp gap
                        // between them.
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // The first padding, before background, is an outer margin. The second
                            // padding, after background, is inner spacing between the coloured
                            // edge and the text.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(end = 5.dp)
                                    .background(Color(0xFFFEB01A), shape = RoundedCornerShape(20.dp))
                                    .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.pending_status),
                                    modifier = Modifier.align(Alignment.Start),
                                    style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                )

                                Row(
                                    modifier = Modifier.align(Alignment.End),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // The chain shows "0" when the response, its data or the
                                    // pending value is null. Otherwise it shows the value's
                                    // toString, so a pending value of 3 is displayed as "3".
                                    Text(
                                        text = resultCount.value?.data?.pending?.toString() ?: "0",
                                        modifier = Modifier.padding(end = 15.dp, bottom = 5.dp),
                                        style = typography.body1.copy(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.SemiBold)
                                    )

                                    // Unit label shown after the number. Bottom alignment in the
                                    // Row puts it on the baseline side of the larger 38sp count.
                                    Text(
                                        text = stringResource(R.string.item),
                                        style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                    )
                                }
                            }

                            // Solved tile, built like the pending tile but with its margin on the
                            // start side so the row's gap stays symmetric.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 5.dp)
                                    .background(Color(0xFF3076BC), shape = RoundedCornerShape(20.dp))
                                    .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(id = R.string.solved_status),
                                    modifier = Modifier.align(Alignment.Start),
                                    style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                )

                                Row(
                                    modifier = Modifier.align(Alignment.End),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // Uses the same null fallback as the pending count, here
                                    // reading the solved field.
                                    Text(
                                        text = resultCount.value?.data?.solved?.toString() ?: "0",
                                        modifier = Modifier.padding(end = 15.dp, bottom = 5.dp),
                                        style = typography.body1.copy(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.SemiBold)
                                    )

                                    Text(
                                        text = stringResource(R.string.item), style = typography.body1.copy(
                                            color = Color.White,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    )
                                }
                            }
                        }
                    }

                    // Project status card. It has the same margins as the card above but three
                    // equally weighted tiles instead of two.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 10.dp, top = 0.dp, end = 10.dp, bottom = 20.dp)
                            .background(Color.White, shape = RoundedCornerShape(20.dp)), horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.project_execution_status),
                            modifier = Modifier.padding(10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold)
                        )

                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                            // First of three tiles. Each tile takes one third of the row width.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(end = 5.dp)
                                    .background(Color(0xFF00AC72), shape = RoundedCornerShape(20.dp))
                                    .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.first_status),
                                    modifier = Modifier.align(Alignment.Start),
                                    style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                )

                                Row(
                                    modifier = Modifier.align(Alignment.End),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // A null anywhere in the chain shows "0". Otherwise the first
                                    // value is shown through toString.
                                    Text(
                                        text = resultCount.value?.data?.first?.toString() ?: "0",
                                        modifier = Modifier.padding(end = 15.dp, bottom = 5.dp),
                                        style = typography.body1.copy(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.SemiBold)
                                    )

                                    Text(
                                        text = stringResource(R.string.item),
                                        style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                    )
                                }
                            }

                            // The middle tile has 2.5dp of padding on each side. Together with the
                            // 5dp margins on the outer tiles, each gap works out to 5 + 2.5 =
                            // 7.5dp.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 2.5.dp, end = 2.5.dp)
                                    .background(Color(0xFFFEB01A), shape = RoundedCornerShape(20.dp))
                                    .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(R.string.second_status),
                                    modifier = Modifier.align(Alignment.Start),
                                    style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                )

                                Row(
                                    modifier = Modifier.align(Alignment.End),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // Reads the second field with the same "0" fallback as the
                                    // other counts.
                                    Text(
                                        text = resultCount.value?.data?.second?.toString() ?: "0",
                                        modifier = Modifier.padding(end = 15.dp, bottom = 5.dp),
                                        style = typography.body1.copy(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.SemiBold)
                                    )

                                    Text(
                                        text = stringResource(R.string.item),
                                        style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                    )
                                }
                            }

                            // Last tile, showing the close count. Its 5dp start margin pairs with
                            // the middle tile's 2.5dp end margin.
                            Column(
                                modifier = Modifier
                                    .weight(1f)
                                    .padding(start = 5.dp)
                                    .background(Color(0xFF3076BC), shape = RoundedCornerShape(20.dp))
                                    .padding(10.dp), horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text(
                                    text = stringResource(id = R.string.close_status),
                                    modifier = Modifier.align(Alignment.Start),
                                    style = typography.body1.copy(color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                                )

                                Row(
                                    modifier = Modifier.align(Alignment.End),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Bottom
                                ) {
                                    // The close value falls back to "0" in the same way, so all
                                    // six count tiles show "0" until getResultCount has stored a
                                    // response whose data holds the field.
                                    Text(
                                        text = resultCount.value?.data?.close?.toString() ?: "0",
                                        modifier = Modifier.padding(end = 15.dp, bottom = 5.dp),
                                        style = typography.body1.copy(color = Color.White, fontSize = 38.sp, fontWeight = FontWeight.SemiBold)
                                    )

                                    Text(
                                        text = stringResource(R.string.item), style = typography.body1.copy(
                                            color = Color.White,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
