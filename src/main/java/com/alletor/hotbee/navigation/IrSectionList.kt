/*
 * Renders the section list of the chosen infrared project, taking the project id and name from
 * DistriBoxInfoViewModel and the section rows and section photo records from DistriBoxViewModel as
 * LiveData. Each section becomes a card colored by its state and by whether any photo record
 * carries its section id. The card's choose button writes the chosen section into
 * DistriBoxInfoViewModel and only then navigates to the box list, so the next screen can read
 * those fields. A top-level DialogState drives the progress dialog shown on this screen.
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.navigateToIrBoxList

/**
 * Declared at top level, so one dialog state object outlives recompositions of this screen and can
 * be shown or hidden by any code that imports it.
 */
val downloadSectionDlgState= DialogState()

@Composable
fun IrSectionList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel
) {


    // Assigned on every recomposition, so the shared app bar keeps this screen's layout whenever
    // the list is on screen.
    topAppBarState.type = TopAppBarType.IR_SECTION_LIST

    // The dialog takes an empty message, so only the progress indicator is shown while
    // downloadSectionDlgState is open.
    ProgressDialog(
        dialogState = downloadSectionDlgState,
        msg = ""
    )



    val irProjectId = distriBoxInfoViewModel.irProjectId
    // With a null project id no query is made and a remembered empty list is used instead, so the
    // list stays empty and the no-data text shows. With an id, observeAsState starts from
    // emptyList until the LiveData emits, so the no-data text can appear briefly before the first
    // rows arrive.
    val irSections by irProjectId?.let {
        distriBoxViewModel.getIrSectionByProjectId(projectId = irProjectId)
            .observeAsState(emptyList())
    } ?: remember {
        mutableStateOf(emptyList())
    }

    val irSectionPhotos by irProjectId?.let {
        // Queried the same way as the sections; a null project id gives an empty photo list, so no
        // card is marked as having photos.
        distriBoxViewModel.getIrSectionPhotoCount(projectId = irProjectId)
            .observeAsState(emptyList())
    } ?: remember {
        mutableStateOf(emptyList())
    }

    // Keyed on irSectionPhotos, so the set is rebuilt only when the photo list changes. Duplicates
    // collapse: records with section_id 3, 3 and 5 give the set {3, 5}, which each row then checks
    // in constant time.
    val sectionIdsWithPhotos = remember(irSectionPhotos) {
        mutableStateOf(irSectionPhotos.map { it.section_id }.toSet())
    }



    // 根據列表是否為空來決定是否顯示提示文字
    val showNoDataText by remember {
        // Reading irSections inside derivedStateOf reads its underlying State, so the flag is
        // recomputed whenever the section list emits.
        derivedStateOf {
            irSections.isEmpty()
        }
    }

    Box (
        modifier= Modifier.fillMaxSize()
        ,contentAlignment = Alignment.TopCenter
    ){

        // Drawn first inside the Box, so the Column below is laid over the stretched background
        // image.
        AsyncImage(
            model = R.drawable.operation_mode_bg,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds,
        )
        Column (
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp)
            ,verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ){

            Row (
                modifier= Modifier
                    .fillMaxWidth()
                    .padding(top=10.dp)
                ,horizontalArrangement = Arrangement.Start
                ,verticalAlignment = Alignment.CenterVertically
            ){


                Text(
                    modifier= Modifier.padding(horizontal = 10.dp)
                    ,text = stringResource(R.string.project)
                    ,style = TextStyle(
                        color= Color.White
                        ,fontSize = 22.sp
                        , fontWeight = FontWeight.Bold
                    )
                )

                // Concatenating with an empty string turns irProjectName into text for display.
                // The padding before background sets the white box's margin, and the padding after
                // it sets the inner spacing around the name.
                Text(
                    modifier= Modifier.padding(horizontal = 10.dp,vertical=5.dp)
                        .background(
                            color = Color.White
                            ,shape= RoundedCornerShape(size=5.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 2.dp)
                        .fillMaxWidth()
                    ,text = ""+distriBoxInfoViewModel.irProjectName
                    ,style = TextStyle(
                        color= Color.DarkGray
                        ,fontSize = 22.sp
                        , fontWeight = FontWeight.SemiBold
                    )
                )

            }

            // A white separator between the project header and the section list.
            Divider(
                modifier= Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp)
                    .padding(top=10.dp)
                    .width(5.dp)
                ,color = Color.White)

            // 列表為空時顯示提示文字
            if (showNoDataText) {
                // Shown in addition to the list, which has no rows when the sections are empty.
                Text(
                    modifier= Modifier.fillMaxWidth().padding(top = 10.dp)
                    ,text= "尚無資料"
                    ,textAlign = TextAlign.Center
                    ,style= TextStyle(
                        color= Color.Blue
                        ,fontSize = 20.sp
                        ,fontWeight = FontWeight.SemiBold
                    )
                )
            }

            // LazyColumn composes only the rows that are visible, so long section lists do not
            // build every card at once.
            LazyColumn(modifier=Modifier.padding(top=10.dp)) {
                items(irSections) { item ->

                    val isPresentInList = sectionIdsWithPhotos.value.contains(item.sectionId)

                    // sectionState takes priority over the photo check. A section with
                    // sectionState true is green even if it has photos. With sectionState false
                    // and sectionId 5 in the set {3, 5} it is light gray, and with sectionId 4 it
                    // is white.
                    val green=if(item.sectionState){
                        Color.Green
                    }else{
                        if(isPresentInList){
                            Color.LightGray
                        }else{
                            Color.White
                        }
                    }
                    // Padding comes before background, so each colored card is inset by 10 dp from
                    // its neighbours and from the list edges.
                    Column (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(10.dp)
                            .background(
                                color = green
                                , shape = RoundedCornerShape(15.dp)
                            )
                        , verticalArrangement = Arrangement.Center
                        , horizontalAlignment = Alignment.CenterHorizontally
                    ){

                        Row (
                            modifier= Modifier
                                .fillMaxWidth()
                                .padding(vertical = 10.dp)

                            ,horizontalArrangement = Arrangement.Start
                            ,verticalAlignment = Alignment.Top
                        ){

                            Text(
                                modifier= Modifier
                                    .fillMaxWidth()
                                ,text = item.sectionName
                                ,textAlign = TextAlign.Center
                                ,style = TextStyle(
                                    color = Color.Black
                                    , fontSize = 25.sp
                                    , fontWeight = FontWeight.SemiBold
                                )

                            )
                        }

                        // The bottom corners use the same 15 dp radius as the card, so this teal
                        // bar fits flush along the card's bottom edge. clickable comes after the
                        // padding, so the whole bar, including its vertical padding, is the tap
                        // target.
                        Text(
                            modifier= Modifier
                                .fillMaxWidth()
                                .background(
                                    color = Color(0xFF35C2B9)
                                    , shape = RoundedCornerShape(
                                        bottomStart = 15.dp
                                        , bottomEnd = 15.dp
                                    )
                                )
                                .padding(vertical = 5.dp)
                                .clickable {


                                    // 指向紅外線專案下的機箱列表
                                    distriBoxInfoViewModel.irSectionId =item.sectionId
                                    distriBoxInfoViewModel.irSectionName =item.sectionName
                                    // The row's id is kept apart from sectionId, so the next
                                    // screen receives both the section id and the table id.
                                    distriBoxInfoViewModel.irSectionTableId =item.id


                                    // Every field is assigned before navigating, so the box list
                                    // screen reads this section and mode 1 as soon as it opens.
                                    distriBoxInfoViewModel.mode=1
                                    // Uses the same controller and app bar state that this screen
                                    // received, so the box list screen can set its own app bar
                                    // type.
                                    navigateToIrBoxList(navHostController, topAppBarState)
                                }

                            ,text = stringResource(R.string.choose_section)
                            ,textAlign = TextAlign.Center
                            ,style = TextStyle(
                                color = Color.White
                                , fontSize = 22.sp
                                , fontWeight = FontWeight.SemiBold
                            )

                        )
                    }


                }
            }

        }

    }



}
