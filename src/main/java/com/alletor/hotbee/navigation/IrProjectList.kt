/*
 * Shows the infrared projects of the currently selected factory as a scrolling list of cards,
 * under a header with the selected date, and lets the user pick one. The factory id, date and
 * chosen project are all kept on the shared DistriBoxInfoViewModel, and the project rows come from
 * DistriBoxViewModel as LiveData observed as Compose state. Choosing a card writes that project's
 * id and name back to the info view model before navigating to the section list, so the next
 * screen can read them.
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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrProjectEntity
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.navigateToIrSectionList
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A single top-level instance, so every IrProjectList call and any other code holding this
 * reference share the same dialog state across recompositions.
 */
val downloadProjectDlgState = DialogState()

@Composable
fun IrProjectList(
    navHostController: NavHostController, topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel, distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    // Runs on every recomposition, so the app bar keeps this screen's type while it is shown.
    topAppBarState.type = TopAppBarType.IR_PROJECT_LIST
    // Copied from the view model only on first composition; later changes to the view model's date
    // are not picked up while this screen stays composed, and nothing here reassigns it.
    var selectedDate by remember {
        mutableStateOf(distriBoxInfoViewModel.selectedDate)
    }

    ProgressDialog(dialogState = downloadProjectDlgState, msg = "")

    // With a factory id the list follows the LiveData, starting empty until its first emission;
    // with no id it is a fixed empty state, so the screen shows only the no-data text.
    val irProjects: State<List<IrProjectEntity>> =
        distriBoxInfoViewModel.irFactoryId?.let {
            distriBoxViewModel.getIrProjectsByFactoryId(factoryId = it).observeAsState(initial = emptyList())
        } ?: remember {
            mutableStateOf(value = emptyList())
        }

    // Recomposes readers only when the list switches between empty and non-empty, not on every
    // list change.
    val showNoDataText by remember {
        derivedStateOf {
            irProjects.value.isEmpty()
        }
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        AsyncImage(
            model = R.drawable.operation_mode_bg, contentDescription = null,
            modifier = Modifier.fillMaxSize(), contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Text(text = stringResource(id = R.string.select_date), modifier = Modifier.padding(horizontal = 10.dp), style = TextStyle(color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold))
                // Pattern gives year-month-day followed by the abbreviated weekday name in the
                // device's default locale.
                Text(
                    text = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault()).format(selectedDate?.time),
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 20.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(5.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .fillMaxWidth(),
                    style = TextStyle(color = Color.DarkGray, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
                )
            }
            Divider(color = Color.White, modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp)
                .width(5.dp))

            // Also visible before the LiveData first emits, because the observed state starts as
            // an empty list.
            if (showNoDataText) Text(
                text = "尚無資料", modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp), style = TextStyle(color = Color.Blue, fontSize = 20.sp, fontWeight = FontWeight.SemiBold), textAlign = TextAlign.Center
            )

            val listState = rememberLazyListState()
            // Read once here so every card in this pass indexes the same list snapshot.
            val irProjectList = irProjects.value

            LazyColumn(modifier = Modifier.padding(top = 20.dp), state = listState) {
                // Items are addressed by position with no stable key, so list changes reuse item
                // slots by index.
                items(irProjectList.size) { index ->
                    val irProject = irProjectList[index]
                    // A true projectState paints the card green; otherwise it stays white.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .background(color = if (irProject.projectState) Color.Green else Color.White, shape = RoundedCornerShape(15.dp)),
                        verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Row(modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 10.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                            Text(
                                text = irProject.projectName, modifier = Modifier
                                    .fillMaxWidth(), style = TextStyle(color = Color.Black, fontSize = 25.sp, fontWeight = FontWeight.SemiBold), textAlign = TextAlign.Center
                            )
                        }
                        // Only this bottom strip is clickable, not the whole card.
                        Text(
                            text = stringResource(id = R.string.choose_project), modifier = Modifier
                                .fillMaxWidth()
                                .background(color = Color(0xFF35C2B9), shape = RoundedCornerShape(bottomStart = 15.dp, bottomEnd = 15.dp))
                                .padding(vertical = 5.dp)
                                .clickable {
                                    // Id and name are stored on the shared view model before
                                    // navigating so the section list screen can read the chosen
                                    // project.
                                    distriBoxInfoViewModel.irProjectId = irProject.projectId
                                    distriBoxInfoViewModel.irProjectName = irProject.projectName
                                    navigateToIrSectionList(navController = navHostController, topAppBarState = topAppBarState)
                                }, style = TextStyle(color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.SemiBold), textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }
}
