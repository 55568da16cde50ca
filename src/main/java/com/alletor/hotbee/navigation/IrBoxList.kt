package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.data.AppSharedPreferences
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrBoxPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.TwoButtonDlg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * These are top-level, so the progress dialog and its message are shared by every composition of
 * this screen and keep their values after leaving it.
 */
val downloadBoxDlgState = DialogState()
var boxProcessMsgContent by mutableStateOf("")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrBoxList(navHostController: NavHostController, topAppBarState: TopAppBarState, distriBoxViewModel: DistriBoxViewModel,
              distriBoxInfoViewModel: DistriBoxInfoViewModel)
{
    // This is assigned on every recomposition, so the shared app bar state always reflects this
    // screen while it is shown.
    topAppBarState.type = TopAppBarType.IR_BOX_LIST
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    LaunchedEffect(Unit){
        // The message is reset on entry because the top-level var may still hold text set
        // elsewhere.
        boxProcessMsgContent = context.getString(R.string.processing_please_wait)
    }
    ProgressDialog(downloadBoxDlgState, boxProcessMsgContent)
    // The date is read from the view model once; later changes to selectedDate there are not shown
    // until the screen is rebuilt.
    val selectedDate = remember { mutableStateOf<Calendar?>(distriBoxInfoViewModel.selectedDate) }
    // A missing preferences instance is treated as a feeder project ("f").
    val projectType = AppSharedPreferences.getInstance()?.projectType ?: "f"
    val openDialog = remember { mutableStateOf(false) }
    val inputText = remember { mutableStateOf(TextFieldValue()) }
    val irProjectId = distriBoxInfoViewModel.irProjectId
    val irSectionId = distriBoxInfoViewModel.irSectionId
    //先取出離線資料庫的資料，稍後再和雲端資料庫資料同步
    val irBoxes = if (irProjectId!=null && irSectionId!=null) {
        distriBoxViewModel.getIrBoxBySectionTableId(irProjectId, irSectionId).observeAsState(
            initial = emptyList())
    }
    else {
        remember{ mutableStateOf<List<IrBoxDao.IrBoxWithStar>>(emptyList()) }
    }

    // Query the DAO for the count of photos for each box_id
    val irBoxPhotos = if (irProjectId!=null) {
        distriBoxViewModel.getIrBoxPhotoCount(irProjectId).observeAsState(
            initial = emptyList())
    }
    else {
        remember{ mutableStateOf<List<IrBoxPhotoCount>>(emptyList()) }
    }
    // Extract the box IDs from the list of IrBoxEntity objects
    val irBoxIds = remember{ derivedStateOf {irBoxes.value.mapNotNull {it.irBoxEntity.id }} }

    //利用irBoxIds 去查出各box有多少partialBox
    val irPartialPhotos = if (irBoxIds.value.isNotEmpty()) {
        distriBoxViewModel.getIrPartialPhotoCount(irBoxIds.value).
        observeAsState(initial = emptyList())
    }
    else {
        remember{ mutableStateOf<List<IrPartialPhotoCount>>(emptyList()) }
    }
    // All boxes in the local database, not only this section, feed the count and minBoxId.
    val allIrBoxes = distriBoxViewModel.getAllIrBoxes().observeAsState(initial = emptyList())
    // Derived state to calculate the count of IrBoxEntity objects
     val irBoxCount = remember { derivedStateOf { allIrBoxes.value.size } }
    // This is written to the view model on every recomposition, so it tracks the latest count of
    // all boxes.
    distriBoxInfoViewModel.irBoxCount = irBoxCount.value
    // 取最小的boxId；沒有資料或最小值大於0時則為-1
    val minBoxId = remember { derivedStateOf {
        // Worked numbers: boxIds 5, -3 and 7 give -3; boxIds 5 and 7 give -1; an empty list gives
        // -1. Null boxIds are dropped before taking the minimum.
        val minId = allIrBoxes.value.mapNotNull {it.boxId}.minOrNull() ?: -1
        if (minId <= 0) minId else -1
    } }

    //未上傳資料在儀器上應存於本地端資料庫
    val boxMaxIndex = remember{ derivedStateOf { irBoxes.value.mapNotNull { it.irBoxEntity.boxIndex }.max() } }
   //uploaded count
    val uploadedCount = remember{ derivedStateOf {irBoxes.value.count { it.irBoxEntity.boxState }} }
   //未上傳筆數
    val notUploadedCount = remember { derivedStateOf {irBoxes.value.count { !it.irBoxEntity.boxState }} }
    //已有照片的box_id
    val isValueInList = remember(irBoxPhotos.value) {
        // This set is rebuilt only when a new photo-count list arrives. It gives each card a set
        // lookup by boxId instead of scanning the list.
        mutableStateOf(irBoxPhotos.value.map { it.box_id }.toSet())
    }
//checkboxes
    val checkboxStates = remember { mutableStateMapOf<Long, Boolean>() }
    val btnState = remember { mutableStateOf(true) }
    // New ids are added as unchecked, and putIfAbsent keeps any choice already made when the list
    // emits again. Entries are never removed here, so ids that leave irBoxes stay in the map.
    LaunchedEffect(Unit) {
        snapshotFlow {
            irBoxes.value.mapNotNull { it.irBoxEntity.id }
        }.collect { ids ->
            ids.forEach { id ->
                checkboxStates.putIfAbsent(id, false) // Initialize unchecked if not already set
            }
        }
    }
    //全選flag
    val isAllSelected = remember { mutableStateOf(false) }
    val confirmDlgBoxId = remember { mutableStateOf<Int?>(null) }
    val confirmDlgState = remember { mutableStateOf(DialogState()) }
    // This controls the no-data text, not a dialog. The box list starts as an empty list, so the
    // text can show briefly before the first query result arrives.
    val shouldShowDialog = remember {
        derivedStateOf {
            var show = false
            if (irBoxes.value.isEmpty()) show = true

            show
        }
    }
    var sectDistriBoxPhotos: List<ProjectDistriBoxPhotoJoin> = emptyList()   //feeder
    var sectIrPartialPhotos: List<IrPartialWithPhoto> = emptyList()   //cabinet
    var selectedBoxIds: List<Int> = emptyList()
    // This is recomputed on every composition from the state map, so checking a box re-runs the
    // photo queries below with the new selection.
    val selectedItems = checkboxStates.filter { it.value }.keys.toList() //get selectedBoxIds
    //get all selected box's photos
    if (irProjectId != null && selectedItems.isNotEmpty()) {
        // Fetch box IDs for selected items
        val selectedBoxIdsState = distriBoxViewModel.getIrBoxIdById(selectedItems)
            .observeAsState(initial = emptyList())
        // Checked rows are keyed by table id, but the feeder photo query needs boxIds, so they are
        // mapped through this query first. Until the query emits, the list is empty and the
        // download button does nothing.
        selectedBoxIds = selectedBoxIdsState.value.map { it.boxId }
        // Only the query for the current project type is observed; the other list stays empty.
        if(projectType == "f"){
            sectDistriBoxPhotos = distriBoxViewModel.getProjectDistribBoxPhotoByProjectIdAndInBoxId(
                irProjectId, selectedBoxIds
            )
                .observeAsState(initial = emptyList()).value
        }
        else{   //for 機櫃
            // Cabinet photos are looked up by table ids (selectedItems), while feeder photos above
            // are looked up by the mapped boxIds.
            sectIrPartialPhotos = distriBoxViewModel.getIrPartialPhotoByInBoxTableId(selectedItems)
                .observeAsState(initial = emptyList()).value

        }
    }

    val coroutineScope = rememberCoroutineScope()
    // remember keeps the same state object that MainActivity holds, so anything else setting it
    // also enables or disables the upload button here.
    val reloadIconState = remember { MainActivity.reloadIconState }
    // Constant for debounce period
    val debouncePeriod = 5000L
    val lastClickTime = remember { mutableStateOf(0L) }

    val confirmDlgStateValue = confirmDlgState.value
    val confirmText = stringResource(R.string.confirm_delete_distri_box)
    val okText = stringResource(R.string.ok)

    // The dialog is hidden only after IrBoxObserverSetup returns, so it stays open while the delete runs.
    val onConfirm: () -> Unit = {
        CoroutineScope(Dispatchers.Main).launch {
            IrBoxObserverSetup(distriBoxViewModel, irProjectId, confirmDlgBoxId, confirmDlgState).invoke()
            confirmDlgState.value.setShow(false)
        }
    }
    val cancelText = stringResource(R.string.cancel)

    TwoButtonDlg(confirmDlgStateValue,confirmText, okText, onConfirm, cancelText,
        {
            //update dialog state
            confirmDlgState.value.setShow(false)
        })

    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        CenterAlignedTopAppBar(
            title = {
                Text(stringResource(R.string.choose_box), style = typography.body1.copy(color = Color.White, fontSize = 26.sp, fontWeight = FontWeight.Bold))
            },
            navigationIcon = {
                IconButton(onClick = {
                    if (navHostController.previousBackStackEntry != null)
                        navHostController.navigateUp()
                }) {
                    Icon(
                        painter = painterResource(id = R.drawable.back),
                        contentDescription = null,  // decorative element
                        modifier = Modifier.size(20.dp)
                    )
                }
            },
            actions = {
                // 依專案類型處理已勾選箱子的照片
                IconButton(onClick = DownloadBoxClick(coroutineScope, context, navHostController, projectType,
                    selectedBoxIds, sectDistriBoxPhotos, btnState, distriBoxInfoViewModel, distriBoxViewModel,
                    topAppBarState, sectIrPartialPhotos, irBoxes, irPartialPhotos)) {
                    Icon(
                        painter = painterResource(id = R.drawable.download),
                        contentDescription = null,  // decorative element
                        modifier = Modifier.size(20.dp)
                    )
                }
                //reload button
                IconButton(onClick = ReloadBoxesClick(lastClickTime, debouncePeriod, reloadIconState, coroutineScope,
                    context, distriBoxInfoViewModel, navHostController, distriBoxViewModel, checkboxStates,
                    topAppBarState), enabled = reloadIconState.value) {
                    Icon(
                        painter = painterResource(id = R.drawable.upload),
                        contentDescription = null,  // decorative element
                        modifier = Modifier.size(20.dp)
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF1E3864), titleContentColor = Color.White),
        )

        // body content
        Column(
            modifier = Modifier
                .fillMaxSize(),
             horizontalAlignment = Alignment.CenterHorizontally ,
        ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(0.dp)
                        .background(Color(0xFFC8EDFF))
                        .padding(5.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 1.dp)
                            .background(Color.White)
                            .padding(10.dp, 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.date),
                            modifier = Modifier
                                .width(100.dp)
                                .padding(horizontal = 10.dp),
                            textAlign = TextAlign.End,
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold),
                        )
                        // SimpleDateFormat uses the device default locale. With no selected date
                        // the field is an empty string.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        val strDate = selectedDate.value?.time?.let { sdf.format(it) } ?: ""
                        Text(
                            text = strDate,
                            modifier = Modifier
                                .fillMaxWidth()
                               .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }

                    //factory name
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 1.dp)
                            .background(Color.White)
                            .padding(10.dp, 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    )
                    {
                        Text(
                            text = stringResource(R.string.factory_name),
                            modifier = Modifier
                                .width(100.dp)
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold),
                        )
                        Text(
                            text = "" + distriBoxInfoViewModel.irFactoryName,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                    //project name
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 1.dp)
                            .background(Color.White)
                            .padding(10.dp, 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    )
                    {
                        Text(
                            text = stringResource(R.string.project_name),
                            modifier = Modifier
                                .width(100.dp)
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold),
                        )
                        Text(
                            text = "" + distriBoxInfoViewModel.irProjectName,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                    //section name
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(0.dp)
                            .background(Color.White)
                            .padding(10.dp, 5.dp),
                        verticalAlignment = Alignment.CenterVertically
                    )
                    {
                        Text(
                            text = stringResource(R.string.section_name),
                            modifier = Modifier
                                .width(100.dp)
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.Bold),
                        )
                        Text(
                            text = "" + distriBoxInfoViewModel.irSectionName,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 10.dp),
                            style = typography.body1.copy(color = Color.Black, fontSize = 20.sp, fontWeight = FontWeight.SemiBold),
                        )
                    }
                }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .background(Color.White),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                //uploadedCount and not uploaded Count and anchor at right
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = stringResource(R.string.uploaded) + " " + uploadedCount.value +
                            " " + stringResource(R.string.piece),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    ))
                    Text(text = stringResource(R.string.still_have) +
                           " ${notUploadedCount.value} " + stringResource(R.string.piece) +
                            stringResource(R.string.not_uploaded),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        style = typography.body1.copy(
                            color = Color.Red,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        ))
                    Spacer(modifier = Modifier.weight(1f))//to anchor at right
                    // The create button and its dialog are reachable only in feeder mode.
                    if(projectType == "f"){ //f means feeder   機櫃不須創建新箱
                        TextButton(onClick = { openDialog.value = true })
                        {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(id = android.R.drawable.ic_input_add),
                                    contentDescription = null,  // decorative element
                                    modifier = Modifier.size(20.dp),
                                    tint = Color(0xFF296DD0)
                                )
                                Text(stringResource(R.string.create), modifier = Modifier.padding(horizontal = 10.dp),style = typography.body1.copy(
                                    color = Color(0xFF286ED3),
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.Bold
                                ))
                            }
                        }
                    }
                    if(openDialog.value){//create new box dialog
                        AlertDialog(
                            onDismissRequest = { },
                            confirmButton = {
                                Button(
                                    onClick = AddIrBoxClick(context, openDialog, coroutineScope, inputText,
                                        distriBoxViewModel, distriBoxInfoViewModel, minBoxId, boxMaxIndex),
                                ) {
                                    Text(stringResource(R.string.ok))
                                }
                            },
                            dismissButton = {
                                Button( onClick = { openDialog.value = false }) {
                                    Text(stringResource(R.string.cancel))
                                }
                            },
                            title = {
                                Text(text = stringResource(R.string.create_box_code))
                            },
                            text = {//enter new box Code
                                TextField(value = inputText.value, onValueChange = { newText ->
                                    inputText.value = newText // Update the input text state
                                },
                                    modifier = Modifier.fillMaxWidth(),
                                    placeholder = {
                                        Text(text = stringResource(R.string.create_box_code))
                                    })
                            },
                        )
                    }
                }
                Divider(
                    Modifier.fillMaxWidth().padding(horizontal = 10.dp).width(5.dp), color = Color(0xFF21BEB3)
                )
                // Full Width( Select All, selected total box and selected selectedItems )
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    //select all checkboxes
                    Checkbox(
                        checked = isAllSelected.value,
                        onCheckedChange = { isChecked ->
                            checkboxStates.keys.forEach { id ->
                                checkboxStates[id] = isChecked
                            }
                            isAllSelected.value = isChecked
                        }
                    )
                    val selectedCount = checkboxStates.count { it.value }
                    Text(
                        text = stringResource(R.string.select_all),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        style = typography.body1.copy(
                            color = Color.Black,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        textAlign = TextAlign.Center
                    )

                    Spacer(modifier = Modifier.weight(1f))
                    //total box count and selectedItems count
                    Text(
                        text = stringResource(R.string.total) + " ${checkboxStates.size} "
                                + stringResource(R.string.piece) +
                                "，" + stringResource(R.string.choose) +
                                " $selectedCount " + stringResource(R.string.piece),
                        modifier = Modifier.padding(horizontal = 10.dp),
                        style = typography.body1.copy(
                            color = Color.Black,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    )
                }
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .padding(horizontal = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (shouldShowDialog.value) {
                    Text(
                        text = stringResource(R.string.no_data),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 10.dp),
                        style = typography.body1.copy(
                            color = Color.Blue,
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold
                        ),
                        textAlign = TextAlign.Center
                    )
                }

                LazyColumn(
                    modifier =  Modifier.padding(top = 10.dp)
                ) {
                    items(irBoxes.value) { irBox ->
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(Color.White)
                                .padding(vertical = 10.dp, horizontal = 4.dp)
                                .clickable(onClick = IrBoxItemClick(distriBoxInfoViewModel, irBox, projectType,
                                    navHostController, topAppBarState)),
                            border = BorderStroke(1.dp, Color.LightGray),
                            elevation = 6.dp,
                            shape = RoundedCornerShape(6.dp),
                        ) {
                            Column {
                                // 此box是否已有照片
                                val photoCount =
                                    if (isValueInList.value.contains(irBox.irBoxEntity.boxId)) 1 else 0
                                var vmcStarCount = 0
                                // The partial photo count is matched by boxId. A box with no
                                // matching row shows 0.
                                if (irPartialPhotos.value.isNotEmpty()) {
                                    vmcStarCount =
                                        irPartialPhotos.value.firstOrNull { it.box_id == irBox.irBoxEntity.boxId }?.sec_num
                                            ?: 0
                                }
                                Row( verticalAlignment = Alignment.CenterVertically)
                                {
                                    Checkbox(
                                        checked = checkboxStates[irBox.irBoxEntity.id] == true,
                                        onCheckedChange = { isChecked ->
                                            checkboxStates[irBox.irBoxEntity.id!!] = isChecked
                                        }
                                    )
                                    when {
                                        // The feeder check comes first, so feeder boxes always
                                        // show the manage-parts label and never the completed or
                                        // uncompleted status.
                                        projectType == "f" ->
                                            Text(
                                                text = stringResource(R.string.manage_parts),
                                                modifier = Modifier.padding(start = 10.dp),
                                                style = typography.body1.copy(
                                                    color = colorResource(android.R.color.holo_blue_dark),
                                                    fontSize = 18.sp,
                                                    fontWeight = FontWeight.Bold
                                                ),
                                            )

                                        // A box shows as completed only when it has a photo and
                                        // exactly 18 partial photos; 17 or 19 both fall through to
                                        // the uncompleted text.
                                        photoCount >= 1 && vmcStarCount == 18 ->
                                            Text(
                                                text = stringResource(R.string.box_completed),
                                                modifier = Modifier.padding(start = 10.dp),
                                                style = typography.body1.copy(
                                                    color = Color(0xFF32CD32),
                                                    fontSize = 18.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )

                                        else ->
                                            Text(
                                                text = stringResource(R.string.uncompleted),
                                                modifier = Modifier.padding(start = 10.dp),
                                                style = typography.body1.copy(
                                                    color = Color.Red,
                                                    fontSize = 18.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                    }
                                    Spacer(modifier = Modifier.weight(1f))
                                    //irBox name
                                    Text(
                                        text = if (!irBox.irBoxEntity.boxState) {
                                            "N/A"
                                        } else {
                                            "" + irBox.irBoxEntity.boxIndex
                                        },
                                        modifier = Modifier.padding(start = 30.dp),
                                        style = typography.body1.copy(
                                            color = Color.Blue,
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold
                                        ),
                                    )
                                    Spacer(
                                        modifier = Modifier.width(8.dp)
                                    )
                                    //未上傳的box可刪除，已上傳的則可同步
                                    if (!irBox.irBoxEntity.boxState) {
                                        // Yellow marks boxId -1, the same value minBoxId falls
                                        // back to. Other deletable boxes are red.
                                        val iconBtnColor =
                                            if (irBox.irBoxEntity.boxId == -1) Color.Yellow else Color.Red
                                        IconButton(onClick = {
                                            confirmDlgBoxId.value = irBox.irBoxEntity.boxId
                                            confirmDlgState.value.setShow(true)
                                        }) {
                                            Icon(
                                                painter = painterResource(id = R.drawable.delete),
                                                contentDescription = null,  // decorative element
                                                modifier = Modifier.size(20.dp), tint = iconBtnColor
                                            )
                                        }
                                    } else {
                                        IconButton(onClick = {
                                            val boxTableId = irBox.irBoxEntity.id
                                            if (boxTableId != null) {
                                                downloadBoxDlgState.setShow(true)
                                                coroutineScope.launch {
                                                    // A null rStatus is passed as false.
                                                    distriBoxViewModel.onSyncPhotosMeta(irBox.irBoxEntity.rStatus ?: false, boxTableId)
                                                }.invokeOnCompletion {
                                                    downloadBoxDlgState.setShow(false)
                                                }
                                            }
                                        }) {
                                            Icon(
                                                painter = painterResource(id = R.drawable.upload),
                                                contentDescription = null,  // decorative element
                                                modifier = Modifier.size(20.dp),
                                                tint = Color.Blue
                                            )
                                        }
                                    }
                                    Spacer(
                                        modifier = Modifier.width(10.dp)
                                    )

                                }

                                // Second line: Partial Photo Count
                                Row (verticalAlignment = Alignment.CenterVertically
                                )
                                {

                                    // photoCount is 0 or 1, so this total reflects whether photos
                                    // exist rather than how many. Feeder mode labels it as photos
                                    // and cabinet mode as entities.
                                    Text(
                                        text = stringResource(R.string.total) + ": ${photoCount}"+
                                            if (projectType == "f")  stringResource(R.string.photos)  //張
                                            else stringResource(R.string.entities)
                                        ,
                                        modifier = Modifier.padding(start = 10.dp),
                                        style = typography.body1.copy(
                                            color = Color.Black,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    )

                                    Spacer(
                                        modifier = Modifier.width(30.dp)
                                    )

                                    Text(
                                        text = stringResource(R.string.choose)+": $vmcStarCount "+ stringResource(R.string.pieces),
                                        modifier = Modifier.padding(start = 10.dp),
                                        style = typography.body1.copy(
                                            color = Color.Black,
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.SemiBold
                                        )
                                    )

                                }
                            }
                        }
                    }
                }   //end of lazy column
            }
        }
    }   //end of main column
}   //end of IrBoxList
