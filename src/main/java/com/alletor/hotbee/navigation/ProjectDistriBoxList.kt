/*
 * Shows a screen with a date header and a scrolling list of project distribution boxes, laid over
 * a full-screen background image. The date is read once from DistriBoxInfoViewModel. The list
 * comes from DistriBoxViewModel's LiveData and is redrawn whenever that LiveData emits. Each row
 * is handed to ProjectDistriBoxItem along with both view models, the nav controller and the top
 * bar state. A progress dialog, driven by the top-level downloadDistriBoxDlgState, is also placed
 * on this screen.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.background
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
import androidx.compose.material.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import coil.compose.AsyncImage
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import androidx.navigation.NavHostController
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Being top-level, this state is shared process-wide and outlives this composable, so any code
 * that changes it shows or hides the progress dialog composed here.
 */
val downloadDistriBoxDlgState = DialogState()

@Composable
fun ProjectDistriBoxList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
){
    // remember copies the view model's selectedDate only on first composition, so later changes to
    // that field are not reflected until this composable leaves and re-enters composition.
    var selectedDate by remember {
        mutableStateOf(distriBoxInfoViewModel.selectedDate)
    }

    ProgressDialog(dialogState = downloadDistriBoxDlgState, "")

    // The empty-list initial value means the LazyColumn renders no rows until the LiveData
    // delivers its first value.
    val projectDistriBoxes by distriBoxViewModel.allProjectDistriBoxes.observeAsState(listOf())

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // Declared first inside the Box, so it is drawn beneath the Column. FillBounds stretches
        // it to the screen size without keeping its aspect ratio.
        AsyncImage(
            model = R.drawable.operation_mode_bg,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically){

                Text(
                    modifier = Modifier.padding(horizontal = 10.dp),
                    text = stringResource(id = R.string.select_date),
                    style = TextStyle(color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
                )

                // The pattern yields year-month-day followed by the short weekday name in the
                // device locale. The formatter is rebuilt on every recomposition of this row.
                val calendarText = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())

                // Modifier order matters here: the outer padding spaces the chip from its
                // neighbours, the background then paints the rounded white box, and the inner
                // padding insets the text inside it.
                Text(
                    modifier = Modifier
                        .padding(vertical = 20.dp, horizontal = 10.dp)
                        .background(Color.White, RoundedCornerShape(5.dp))
                        .padding(vertical = 2.dp, horizontal = 10.dp)
                        .fillMaxWidth(),
                    text = calendarText.format(selectedDate?.time),
                    style = TextStyle(color = Color.DarkGray, fontSize = 26.sp, fontWeight = FontWeight.SemiBold)
                )
            }

            Divider(
                color = Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .width(5.dp))

            LazyColumn(
                modifier = Modifier.padding(top = 20.dp)
            ){
                // No key is given, so rows are tracked by position, and item state follows the
                // index when the list changes.
                items(projectDistriBoxes) { projectDistriBox ->
                    ProjectDistriBoxItem(
                        projectDistriBox,
                        distriBoxViewModel,
                        distriBoxInfoViewModel,
                        navHostController,
                        topAppBarState
                    )
                }
            }
        }
    }
}
