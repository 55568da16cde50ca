/*
 * Shows the IR boxes of the project and section held in the info view model, with counts, per-box
 * selection, and actions to download or process the checked boxes, reload, create a box, and
 * delete one after confirmation. Room-style LiveData queries from the box view model are observed
 * as Compose state, and derived states turn them into counts, a minimum id and a maximum index. A
 * snapshotFlow collector keeps a shared checkbox map in step with the box list. The checked ids
 * drive further photo queries whose results go to the download handler. The file ends with small
 * extension accessors that only read or write a State's value.
 */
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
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
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrBoxPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.TwoButtonDlg
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Progress dialog state at file level, so it outlives any single composition of IrBoxList;
 * ProgressDialog at the top of the screen is bound to it.
 */
val downloadBoxDlgState = DialogState()
/**
 * Snapshot-backed message for that progress dialog; since it is observable state, a write from
 * anywhere recomposes the dialog text, and it starts as an empty string until the screen sets it.
 */
var boxProcessMsgContent by mutableStateOf("")

/**
 * Builds the whole box list screen; each recomposition re-reads the view model fields and rebuilds
 * the click handlers from the current selection, so handlers always carry the lists of the latest
 * composition.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrBoxList(navHostController: NavHostController, topAppBarState: TopAppBarState, distriBoxViewModel: DistriBoxViewModel,
              distriBoxInfoViewModel: DistriBoxInfoViewModel)
{
    // Runs on every recomposition, not once, so the shared top bar state is re-marked as this
    // screen each time it redraws.
    topAppBarState.type = TopAppBarType.IR_BOX_LIST
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    LaunchedEffect(Unit){
        // Keyed on Unit, so this runs once each time the screen enters composition and resets any
        // message left by earlier processing to the localized wait text.
        boxProcessMsgContent = context.getString(R.string.processing_please_wait)
    }
    // The dialog is composed ahead of the layout, so it is present whether or not the list has
    // data.
    ProgressDialog(downloadBoxDlgState, boxProcessMsgContent)
    // Only the date at first composition is captured; a later change to selectedDate in the view
    // model is not shown until the screen leaves and re-enters composition.
    val selectedDate = remember { mutableStateOf<Calendar?>(distriBoxInfoViewModel.selectedDate) }
    // Falls back to "f" when there is no preferences instance or no stored type, which selects the
    // feeder branches below.
    val projectType = AppSharedPreferences.getInstance()?.projectType ?: "f"
    // Controls the create-box AlertDialog; true composes it and the dialog's own buttons are the
    // only code here that set it back.
    val openDialog = remember { mutableStateOf(false) }
    // Keeps the typed box code across recompositions; it is handed to the add handler together
    // with the dialog flag.
    val inputText = remember { mutableStateOf(TextFieldValue()) }
    val irProjectId = distriBoxInfoViewModel.irProjectId
    // Both ids are nullable; if either is null the box list stays a fixed empty state and no
    // database query is made.
    val irSectionId = distriBoxInfoViewModel.irSectionId
    //先取出離線資料庫的資料，稍後再和雲端資料庫資料同步
    val irBoxes = if (irProjectId!=null && irSectionId!=null) {
        // The LiveData is remembered per project and section pair, so a new query starts only when
        // either id changes, and observeAsState shows an empty list until the first row set
        // arrives.
        remember(irProjectId, irSectionId) { distriBoxViewModel.getIrBoxBySectionTableId(irProjectId, irSectionId) }.observeAsState(
            initial = emptyList())
    }
    else {
        // A constant empty state keeps irBoxes typed as State of the same list in both branches,
        // so later code reads it without null checks.
        remember{ mutableStateOf<List<IrBoxDao.IrBoxWithStar>>(emptyList()) }
    }

    // Query the DAO for the count of photos for each box_id
    val irBoxPhotos = if (irProjectId!=null) {
        // Photo counts per box are queried for the whole project, not just this section; the
        // result feeds boxIdsWithPhotos.
        remember(irProjectId) { distriBoxViewModel.getIrBoxPhotoCount(irProjectId) }.observeAsState(
            initial = emptyList())
    }
    else {
        // Without a project id the counts stay empty, so no row is marked as having photos.
        remember{ mutableStateOf<List<IrBoxPhotoCount>>(emptyList()) }
    }
    // Extract the box IDs from the list of IrBoxEntity objects
    val irBoxIds = remember{ derivedStateOf {irBoxes.value.mapNotNull {it.irBoxEntity.id }} }

    //利用irBoxIds 去查出各box有多少partialBox
    val irPartialPhotos = if (irBoxIds.value.isNotEmpty()) {
        // The key is the id list itself, and lists compare by content, so a re-emitted box list
        // with the same ids reuses the existing partial-count query.
        remember(irBoxIds.value) { distriBoxViewModel.getIrPartialPhotoCount(irBoxIds.value) }.
        observeAsState(initial = emptyList())
    }
    else {
        // When the section has no box ids, the partial counts stay empty and no query is made.
        remember{ mutableStateOf<List<IrPartialPhotoCount>>(emptyList()) }
    }
    // Reads every IR box with no project or section filter; it feeds both the total count and the
    // minimum box id.
    val allIrBoxes = remember { distriBoxViewModel.getAllIrBoxes() }.observeAsState(initial = emptyList())
    // Derived state to calculate the count of IrBoxEntity objects
     val irBoxCount = remember { derivedStateOf { allIrBoxes.value.size } }
    // Written during composition, so the view model holds the size of the latest emission and 0
    // before the first one arrives.
    distriBoxInfoViewModel.irBoxCount = irBoxCount.value
    // 取最小的boxId；沒有資料或最小值大於0時則為-1
    val minBoxId = remember { derivedStateOf {
        // Worked cases: ids [-3, 5] give -3, [0, 4] give 0, [2, 5] give -1 because the minimum 2
        // is above zero, and an empty table gives -1; the result is passed to the add-box handler.
        val minId = allIrBoxes.value.mapNotNull {it.boxId}.minOrNull() ?: -1
        if (minId <= 0) minId else -1
    } }

    //未上傳資料在儀器上應存於本地端資料庫
    val boxMaxIndex = remember{ derivedStateOf { irBoxes.value.mapNotNull { it.irBoxEntity.boxIndex }.maxOrNull() ?: 0 } }
   //uploaded count
    val uploadedCount = remember{ derivedStateOf {irBoxes.value.count { it.irBoxEntity.boxState }} }
   //未上傳筆數
    val notUploadedCount = remember { derivedStateOf {irBoxes.value.count { !it.irBoxEntity.boxState }} }
    //已有照片的box_id
    val boxIdsWithPhotos = remember(irBoxPhotos.value) {
        // Rebuilt whenever the photo-count list changes; a Set drops duplicate box_id values and
        // gives quick membership checks for each row.
        mutableStateOf(irBoxPhotos.value.map { it.box_id }.toSet())
    }
//checkboxes
    val checkboxStates = remember { mutableStateMapOf<Long, Boolean>() }
    // Starts true and is passed only to the download handler, which receives it as a mutable flag.
    val btnState = remember { mutableStateOf(true) }
    // Wraps the same map instance so the collector and every list row share one selection map; the
    // Ref is remembered, so its element never points to a different map.
    val checkboxStatesRef = remember { Ref.ObjectRef<SnapshotStateMap<Long, Boolean>>().apply { element = checkboxStates } }
    // Not-uploaded boxes are added as unchecked, keeping any choice already made when the list
    // emits again. Entries are never removed here, so ids that leave irBoxes stay in the map.
    LaunchedEffect(Unit) {
        // snapshotFlow emits each time irBoxes.value changes to an unequal list; the collection is
        // cancelled when the screen leaves composition.
        snapshotFlow { irBoxes.value }.collect(IrBoxCheckboxStatesCollector(checkboxStatesRef))
    }
    //全選flag
    val isAllSelected = remember { mutableStateOf(false) }
    // Holds the id of the box awaiting delete confirmation; rows receive it and the confirm action
    // reads it.
    val confirmDlgBoxId = remember { mutableStateOf<Int?>(null) }
    // The DialogState object is kept inside a MutableState; the cancel path hides it by calling
    // setShow on that same object rather than replacing it.
    val confirmDlgState = remember { mutableStateOf(DialogState()) }
    // The box list starts as an empty list, so the no-data text can show briefly before the first
    // query result arrives.
    val showNoDataText = remember {
        // Only the message depends on this; the LazyColumn below is still composed, with zero
        // items.
        derivedStateOf { irBoxes.value.isEmpty() }
    }
    var sectDistriBoxPhotos: List<ProjectDistriBoxPhotoJoin> = emptyList()   //feeder
    var sectIrPartialPhotos: List<IrPartialWithPhoto> = emptyList()   //cabinet
    // These three start empty on every composition and are filled only when a project id exists
    // and at least one box is checked; otherwise the download handler gets empty lists.
    var selectedBoxIds: List<Int> = emptyList()
    // Reading the map here makes any checkbox toggle recompose the screen, which recomputes this
    // list and the queries keyed on it.
    val selectedItems = checkboxStates.filter { it.value }.keys.toList() //get selectedBoxIds
    //get all selected box's photos
    if (irProjectId != null && selectedItems.isNotEmpty()) {
        // Fetch box IDs for selected items
        val selectedBoxIdsState = remember(selectedItems) { distriBoxViewModel.getIrBoxIdById(selectedItems) }
            .observeAsState(initial = emptyList())
        // Maps table ids to boxId values; until the lookup answers, this is empty, so the photo
        // query below first runs with an empty id list.
        selectedBoxIds = selectedBoxIdsState.value.map { it.boxId }
        // Only the query for the current project type is observed; the other list stays empty.
        if(projectType == "f"){
            // Keyed on the project and the mapped box ids, so a new photo query starts whenever
            // the mapped ids change, including the empty list seen before the lookup answers.
            sectDistriBoxPhotos = remember(irProjectId, selectedBoxIds) { distriBoxViewModel.getProjectDistribBoxPhotoByProjectIdAndInBoxId(
                irProjectId, selectedBoxIds
            ) }
                .observeAsState(initial = emptyList()).value
        }
        else{   //for 機櫃
            // Non-feeder projects query partial photos straight from the checked table ids, with
            // no boxId lookup step in between.
            sectIrPartialPhotos = remember(selectedItems) { distriBoxViewModel.getIrPartialPhotoByInBoxTableId(selectedItems) }
                .observeAsState(initial = emptyList()).value

        }
    }

    // Coroutines launched by the handlers from this scope are cancelled when the screen leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // Shared with MainActivity; its value enables or disables the reload button.
    val reloadIconState = remember { MainActivity.reloadIconState }
    // Constant for debounce period
    val debouncePeriod = 5000L
    // Starts at 0 and, with the 5000 ms period above, is passed to the reload handler as
    // remembered state, so it survives recompositions.
    val lastClickTime = remember { mutableStateOf(0L) }

    // Read once per composition and handed to the dialog; the dialog shows whatever DialogState
    // object this state holds.
    val confirmDlgStateValue = confirmDlgState.value
    val confirmText = stringResource(R.string.confirm_delete_distri_box)
    // Strings are resolved here because stringResource can only be called during composition, not
    // inside the click lambdas.
    val okText = stringResource(R.string.ok)

    // The dialog is hidden only once the box's photos, the box and its star are deleted, so it
    // stays open while the delete runs.
    val onConfirm: () -> Unit = {
        IrBoxObserverSetup(distriBoxViewModel, irProjectId, confirmDlgBoxId, confirmDlgState).invoke()
    }
    // A new IrBoxObserverSetup is built on each confirm click, so it reads the box id and project
    // id current at that moment.
    val cancelText = stringResource(R.string.cancel)

    // Cancel only flips the show flag of the current DialogState and leaves confirmDlgBoxId as it
    // was.
    TwoButtonDlg(confirmDlgStateValue,confirmText, okText, onConfirm, cancelText,
        {
            //update dialog state
            confirmDlgState.value.setShow(false)
        })

    // Stacks the top bar, the info panel, the count and select-all rows, and the box list from top
    // to bottom.
    Column(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // Back navigates up only when an entry exists behind this one; on a root entry the tap
        // does nothing.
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
                    // The download handler is rebuilt on each recomposition with the current
                    // project type, selected box ids and photo lists; the project type decides
                    // which of the two photo lists applies.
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
                    // The reload handler also gets the checkbox map and the top bar state, and the
                    // button is disabled whenever reloadIconState is false.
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
                // A light background with white rows that each have 1 dp bottom padding shows thin
                // separator lines between the date, factory, project and section rows.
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
                        // Built with the device's default locale on each recomposition; the
                        // pattern prints year, month and day.
                        val sdf = SimpleDateFormat("yyyy-MM-dd")
                        // A null date leaves the value blank instead of failing.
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
                        // Concatenation with an empty string turns a null factory name into the
                        // text "null"; the project and section rows below do the same.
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
                    // Both counts cover only this section's boxes: a true boxState counts as
                    // uploaded and a false one as not uploaded.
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
                    // The weighted spacer takes the free width, pushing the create button to the
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))//to anchor at right
                    // Only feeder projects get the create button, so for other types openDialog is
                    // never set here and the dialog never shows.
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
                    // The dialog exists only while the flag is true; its dismiss request does
                    // nothing, so tapping outside or pressing back leaves it open and only the two
                    // buttons can close it.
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
                                Button( onClick = DismissDialogAction(openDialog)) {
                                    Text(stringResource(R.string.cancel))
                                }
                            },
                            title = {
                                Text(text = stringResource(R.string.create_box_code))
                            },
                            text = {//enter new box Code
                                TextField(value = inputText.value, onValueChange = UpdateInputText(inputText),
                                    modifier = Modifier.fillMaxWidth(),
                                    placeholder = {
                                        Text(text = stringResource(R.string.create_box_code))
                                    })
                            },
                        )
                    }
                }
                // Separates the counts row from the select-all row.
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
                    // Read during composition, so every toggle updates this count; the total to
                    // the right is the map's size, which counts the map's keys rather than the
                    // rows in irBoxes.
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

                    // Pushes the total and chosen counts to the right edge.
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

            // Horizontal padding here applies to both the no-data message and the list rows.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .padding(horizontal = 10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // True while the list is empty, including the moment before the first query
                // result, as noted above.
                if (showNoDataText.value) {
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

                // The item count follows the current box list, so a new emission changes the
                // number of rows at once.
                LazyColumn(
                    modifier =  Modifier.padding(top = 10.dp)
                ) {
                    // Items are indexed with no key, so a row's remembered state follows its
                    // position, not its box, when the list order changes.
                    items(irBoxes.value.size) { index ->
                        with(IrBoxListItemContent(irBoxes.value, boxIdsWithPhotos, checkboxStatesRef, projectType,
                            irPartialPhotos, typography, confirmDlgBoxId, confirmDlgState, coroutineScope,
                            distriBoxViewModel, distriBoxInfoViewModel, navHostController, topAppBarState)) {
                            // Each row builds an IrBoxListItemContent over the whole list and
                            // shared state, then invokes it with the row's index to draw that box.
                            invoke(index)
                        }
                    }
                }   //end of lazy column
            }
        }
    }   //end of main column
}   //end of IrBoxList

/**
 * Returns the held Calendar; the receiver is a non-null Calendar state, so it does not apply to
 * the nullable selectedDate state above.
 */
private fun MutableState<Calendar>.getDate(): Calendar {
    return this.value
}

/**
 * Like .value, reading through this inside composition registers a read, so the caller recomposes
 * when the text changes.
 */
fun MutableState<TextFieldValue>.getText(): TextFieldValue {
    return this.value
}

/**
 * Writes replace the whole TextFieldValue, including selection and composition, not just the text.
 */
fun MutableState<TextFieldValue>.updateText(value: TextFieldValue) {
    this.value = value
}

// State 객체의 값을 추출하는 확장 함수 정의
fun State<List<IrBoxDao.IrBoxWithStar>>.getBoxes(): List<IrBoxDao.IrBoxWithStar> {
    // Returns the current box list; inside composition this registers a read the same way .value
    // does.
    return this.value
}

/**
 * Photo counts keyed by box_id, as emitted by the project-level query.
 */
private fun State<List<IrBoxPhotoCount>>.getPhotoCounts(): List<IrBoxPhotoCount> {
    return this.value
}

/**
 * Returns the current list of Long ids from the state.
 */
private fun State<List<Long>>.getBoxIdsOfFavorites(): List<Long> {
    return this.value
}

/**
 * Partial photo counts, as produced by the per-box partial query.
 */
fun State<List<IrPartialPhotoCount>>.getPartialPhotoCounts(): List<IrPartialPhotoCount> {
    return this.value
}

/**
 * Returns the unfiltered list of all boxes.
 */
private fun State<List<IrBoxEntity>>.getAllBoxes(): List<IrBoxEntity> {
    return this.value
}

/**
 * Gives the derived total box count.
 */
private fun State<Int>.getBoxCount(): Int {
    return this.value
}

/**
 * Returns the held Int; the same body serves for the minimum id state, which is -1 when there are
 * no rows or no row has an id of zero or less.
 */
fun State<Int>.getMinBoxIndex(): Int {
    return this.value
}

/**
 * Returns the held Int; for boxMaxIndex this is 0 when no box has an index.
 */
fun State<Int>.getMaxBoxIndex(): Int {
    return this.value
}

/**
 * Gives the derived uploaded count.
 */
private fun State<Int>.getUploadedCount(): Int {
    return this.value
}

/**
 * Gives the derived not-uploaded count.
 */
private fun State<Int>.getNotUploadedCount(): Int {
    return this.value
}

/**
 * Reads the download button flag, which starts true on this screen.
 */
fun MutableState<Boolean>.getBtnState(): Boolean {
    return this.value
}

/**
 * A write recomposes any reader of this flag.
 */
fun MutableState<Boolean>.setBtnState(value: Boolean) {
    this.value = value
}

/**
 * Reads the select-all flag.
 */
private fun MutableState<Boolean>.getIsAllSelected(): Boolean {
    return this.value
}

/**
 * Sets the select-all flag; the checkbox map's entries are left as they are.
 */
private fun MutableState<Boolean>.setIsAllSelected(value: Boolean) {
    this.value = value
}

// MutableState 확장 함수
fun MutableState<Int?>.getBoxId(): Int? {
    // Null means no box is awaiting deletion.
    return this.value
}

/**
 * Accepts null, which clears the pending box id.
 */
fun MutableState<Int?>.setBoxId(value: Int?) {
    this.value = value
}

/**
 * Returns the DialogState object itself, so calling setShow on it changes the dialog that is
 * shown.
 */
fun MutableState<DialogState>.getDialogState(): DialogState {
    return this.value
}

/**
 * Replacing the held object recomposes readers, unlike setShow, which changes the current object
 * in place.
 */
private fun MutableState<DialogState>.setDialogState(value: DialogState) {
    this.value = value
}
