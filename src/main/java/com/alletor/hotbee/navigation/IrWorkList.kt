/*
 * Renders a screen that lists the IR work entries from distriBoxViewModel's
 * allIrFactoriesWithProject LiveData as cards showing factory, project and section, beneath a
 * header that shows the date held in distriBoxInfoViewModel. Tapping a card's select strip copies
 * that entry's ids and names into distriBoxInfoViewModel, sets its mode, and then navigates to the
 * IR box list. The header's clear button goes to the project type screen, and the back arrow pops
 * the back stack. The two view models are the state this screen shares with other screens: one
 * supplies the list and the other receives the chosen entry.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.navigateToIrBoxList
import com.alletor.hotbee.utils.navigateToProjectTypeScreen
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A top-level DialogState, so one instance lives for the whole process and is shared by every
 * composition of this screen. It is only passed to ProgressDialog here and never changed in this
 * file, so any code that can reach it decides when the dialog shows.
 */
val downloadWorkDlgState = DialogState()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrWorkList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
) {
    // This assignment runs on every recomposition and is not a one-time setup, so the app bar type
    // is reset to IR_WORK_LIST whenever this screen redraws.
    topAppBarState.type = TopAppBarType.IR_WORK_LIST
    val typography = MaterialTheme.typography

    // The date is read from the view model only on first composition and then kept by remember. A
    // later change to distriBoxInfoViewModel.selectedDate does not show up until this composable
    // leaves the composition and enters it again.
    var selectedDate by remember {
        mutableStateOf(distriBoxInfoViewModel.selectedDate)
    }

    ProgressDialog(downloadWorkDlgState, "")

    // The starting value is an empty list, so until the LiveData emits, the list draws no cards
    // and the no-data message is shown.
    val irWorks by distriBoxViewModel.allIrFactoriesWithProject.observeAsState(listOf())

    // derivedStateOf recomputes only when irWorks changes, so this flag changes only when the list
    // goes from empty to non-empty or back.
    val showDialog: Boolean by remember {
        derivedStateOf { irWorks.isEmpty() }
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 顶部栏
        CenterAlignedTopAppBar(
            title = {
                Text(
                    text = stringResource(id = R.string.choose_work),
                    style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            navigationIcon = {
                IconButton(onClick = { navHostController.popBackStack() }) {
                    Icon(Icons.AutoMirrored.Default.ArrowBack, null)
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White
            )
        )

        // The Box fills the remaining space under the app bar and pins its content to the top
        // centre.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The header row centres the formatted date and places the clear button beside it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The pattern gives a four-digit year, a two-digit month and a two-digit day
                    // separated by hyphens, followed by the weekday name in the default locale's
                    // short form.
                    val datePattern = "yyyy-MM-dd E"
                    // A new formatter is built each time this row recomposes, so a change to the
                    // device locale is picked up on the next recomposition.
                    val sdf = SimpleDateFormat(datePattern, Locale.getDefault())
                    val dateStr = sdf.format(selectedDate?.time)
                    Text(
                        text = dateStr,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .background(Color.White, RoundedCornerShape(5.dp))
                            .padding(horizontal = 10.dp, vertical = 5.dp),
                        style = typography.body1.copy(
                            color = Color.DarkGray,
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                    )
                    // The clear button leaves this list by going to the project type screen
                    // through the shared navigation helper, which also receives topAppBarState.
                    IconButton(onClick = {
                        navigateToProjectTypeScreen(navHostController, topAppBarState)
                    }) {
                        Icon(Icons.Default.Clear, null)
                    }
                }

                // The white divider separates the date header from the list below it.
                Divider(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp)
                        .width(5.dp),
                    color = Color.White
                )

                // The message and the LazyColumn are siblings, so when the list is empty the
                // message stands alone above an empty LazyColumn.
                if (showDialog) {
                    Text(
                        text = stringResource(id = R.string.no_data),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        textAlign = TextAlign.Center,
                        style = typography.body1.copy(
                            color = Color.Blue,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }

                // Rows are placed by position with no key, so when the list changes, Compose
                // matches each row to its old state by its index.
                LazyColumn(modifier = Modifier.padding(top = 10.dp)) {
                    // Each card applies padding(10.dp) before its white background, so the white
                    // rounded area is inset by 10dp on every side and leaves a 10dp gap around
                    // each card.
                    items(irWorks) { item ->
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(10.dp)
                                .background(color = Color.White, RoundedCornerShape(15.dp)),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Each label is followed by a full-width colon and a space, then
                                // the entry's value as it is stored.
                                Text(
                                    text = stringResource(id = R.string.factory_name) + "： " + item.factoryName,
                                    modifier = Modifier.fillMaxWidth(),
                                    style = typography.body1.copy(
                                        color = Color.Black,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                                Text(
                                    text = stringResource(id = R.string.project_name) + "： " + item.projectName,
                                    modifier = Modifier.fillMaxWidth(),
                                    style = typography.body1.copy(
                                        color = Color.Black,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                )
                                Text(
                                    text = stringResource(id = R.string.section_name) + "： " + item.sectionName,
                                    modifier = Modifier.fillMaxWidth(),
                                    style = typography.body1.copy(
                                        color = Color.Black,
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.SemiBold
                                    ),
                                )
                            }

                            // The green strip rounds only its bottom corners to 15dp, the same
                            // radius as the card, so it fits the card's lower edge. Because
                            // clickable comes after padding(vertical = 5.dp), a tap inside that
                            // 5dp band at the top or bottom of the strip is outside the click
                            // area.
                            Text(
                                text = stringResource(id = R.string.choose_two_word),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        Color(0xFF00AC72),
                                        RoundedCornerShape(
                                            bottomStart = 15.dp,
                                            bottomEnd = 15.dp
                                        )
                                    )
                                    .padding(vertical = 5.dp)
                                    .clickable {
                                        // All seven selection fields are written before navigation
                                        // starts, so they already hold this entry's values when
                                        // navigateToIrBoxList runs.
                                        distriBoxInfoViewModel.irFactoryId = item.factoryId
                                        distriBoxInfoViewModel.irFactoryName = item.factoryName
                                        distriBoxInfoViewModel.irProjectId = item.projectId
                                        distriBoxInfoViewModel.irProjectName = item.projectName
                                        distriBoxInfoViewModel.irSectionId = item.sectionId
                                        distriBoxInfoViewModel.irSectionName = item.sectionName
                                        distriBoxInfoViewModel.irSectionTableId =
                                            item.sectionTableId
                                        // mode is set to 1 after the entry's fields have been
                                        // copied and before navigation.
                                        distriBoxInfoViewModel.mode = 1
                                        // The navigation helper receives topAppBarState, so it has
                                        // the shared app bar state available as it moves to the IR
                                        // box list.
                                        navigateToIrBoxList(
                                            navHostController, topAppBarState
                                        )
                                    },
                                style = typography.body1.copy(
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
}
