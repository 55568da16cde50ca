/*
 * Builds a Compose screen that lists IR factories over a full-screen background, under a header
 * showing the selected date. The factory list comes from a LiveData on DistriBoxViewModel, and the
 * date is read from DistriBoxInfoViewModel. Tapping a card's bottom strip writes that factory's id
 * into DistriBoxInfoViewModel and then navigates to the IR project list, so that view model
 * carries the choice between screens. A file-level dialog state drives a progress dialog that the
 * screen composes on every pass.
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.navigateToIrProjectList
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Held at top level rather than remembered, so it is not tied to any one composition and keeps
 * whatever state it holds when this screen leaves and returns.
 */
val downloadFactoryDlgState = DialogState()

/**
 * Keeps two pieces of local state, the remembered date and the derived empty flag, and draws
 * everything else from the two view models it is given.
 */
@Composable
fun IrFactoryList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
) {
    // Runs as a plain call during composition, so the top bar type is set again on every
    // recomposition of this screen.
    topAppBarState.setType(TopAppBarType.IR_FACTORY_LIST)
    // The date is copied from the view model only on first composition; a later assignment to
    // selectedDate on the view model does not update this value while the screen stays composed.
    var selectedDate by remember { mutableStateOf(distriBoxInfoViewModel.selectedDate) }

    // Composed unconditionally; whether it shows is decided by downloadFactoryDlgState, which any
    // code holding that top-level object can change.
    ProgressDialog(downloadFactoryDlgState, "")

    // Until the LiveData delivers a value the initial empty list is used, so the no-data hint can
    // appear for a frame before the factories arrive.
    val irFactories by distriBoxViewModel.allIrFactories.observeAsState(emptyList())
    // Shows the "no data" hint while the factory list is empty
    val showNoDataText by remember {
        derivedStateOf {
            irFactories.isEmpty()
        }
    }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Box stacks its children in order, so this image is drawn first and the Column sits on
        // top of it; FillBounds stretches it to the screen without keeping its aspect ratio.
        AsyncImage(
            model = R.drawable.operation_mode_bg,
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.fillMaxSize()
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 選擇的日期
                Text(
                    text = stringResource(R.string.select_date),
                    modifier = Modifier.padding(horizontal = 10.dp),
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 28.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                )
                // selected date
                val sdf = SimpleDateFormat("yyyy-MM-dd E", Locale.getDefault())
                // The pattern gives year-month-day followed by the short weekday name, in the
                // device's default locale.
                val strDate = sdf.format(selectedDate?.time)
                // Modifier order matters here: the first padding acts as an outer margin, the
                // white rounded background is drawn inside it, and the second padding insets the
                // text within that white box.
                Text(
                    text = strDate,
                    modifier = Modifier
                        .padding(horizontal = 10.dp, vertical = 20.dp)
                        .background(color = Color.White, shape = RoundedCornerShape(5.dp))
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .fillMaxWidth(),
                    style = TextStyle(
                        color = Color.DarkGray,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                )
            }
            Divider(
                color = Color.White,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .width(5.dp)
            )
            // The LazyColumn below is still composed when this hint shows; it simply has no items.
            if (showNoDataText) {
                Text(
                    text = "尚無資料",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp),
                    style = TextStyle(
                        color = Color.Blue,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold,
                    ),
                    textAlign = TextAlign.Center
                )
            }
            LazyColumn(
                modifier = Modifier.padding(top = 20.dp)
            ) {
                // One card per factory. The outer padding comes before the background, which
                // leaves a 10 dp gap around each white rounded card.
                items(irFactories) { item ->
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .background(color = Color.White, shape = RoundedCornerShape(15.dp)),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        // The Row holds a single full-width Text, so the name is centred by
                        // textAlign rather than by the Row's arrangement.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Text(
                                text = item.factoryName,
                                modifier = Modifier
                                    .fillMaxWidth(),
                                style = TextStyle(
                                    color = Color.Black,
                                    fontSize = 25.sp,
                                    fontWeight = FontWeight.SemiBold,
                                ),
                                textAlign = TextAlign.Center,
                            )
                        }
                        // Bottom strip of the card. Only its bottom corners are rounded, matching
                        // the 15 dp card so that it closes the card's lower edge. Because
                        // clickable follows the padding, the tap area is the text area inside the
                        // 5 dp vertical padding, while the teal background also covers that
                        // padding.
                        Text(
                            text = stringResource(R.string.choose_project),
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = Color(0xFF35C2B9),
                                    shape = RoundedCornerShape(
                                        bottomStart = 15.dp,
                                        bottomEnd = 15.dp
                                    )
                                )
                                .padding(vertical = 5.dp)
                                .clickable {
                                    //導向ir projectlist頁面
                                    distriBoxInfoViewModel.irFactoryId = item.factoryId
                                    // The factory id is written to the shared view model before
                                    // this call, so the value is already set when navigation to
                                    // the project list begins.
                                    navigateToIrProjectList(
                                        navController = navHostController,
                                        topAppBarState = topAppBarState
                                    )
                                },
                            style = TextStyle(
                                color = Color.White,
                                fontSize = 22.sp,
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
