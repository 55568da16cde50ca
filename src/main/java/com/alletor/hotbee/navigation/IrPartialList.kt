/*
 * Draws the list screen of IR partial records for the box chosen in DistriBoxInfoViewModel: a top
 * bar with back and upload actions, a header of factory, project, section and box names, and a
 * one-column grid with one item per record. The records come from a LiveData query on
 * DistriBoxViewModel keyed by irBoxTableId, and that one list state drives both the "no data" text
 * and the grid. A camera-style activity launcher, a delete dialog state and an ImagePath holder
 * are created here and handed to every item, so items start photo capture and deletion through
 * objects this screen owns. setupImagePath copies a record's stored file paths into an ImagePath.
 */
package com.alletor.hotbee.navigation

import android.app.Activity
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImageDeleteDlg
import com.alletor.hotbee.utils.ImagePath
import com.alletor.hotbee.utils.ProgressDialog
import com.alletor.hotbee.utils.TopAppBarState
import com.alletor.hotbee.utils.TopAppBarType
import com.alletor.hotbee.utils.navigateToIrPartialPhotoPreview
import androidx.navigation.NavHostController

/**
 * Because this is top-level, it is created once per process and is not recreated on recomposition;
 * any code that can reach it can show or hide the ProgressDialog drawn below.
 */
val downloadPartialDlgState = DialogState()

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun IrPartialList(
    navHostController: NavHostController,
    topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    // This runs on every recomposition, not once, so the shared top bar type is set back to this
    // screen each time the list redraws.
    topAppBarState.type = TopAppBarType.IR_PARTIAL_LIST
    val typography = MaterialTheme.typography
    val context = LocalContext.current
    // The scope is tied to this composition, so coroutines that IrPartialUploadAction starts in it
    // are cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // The launcher is registered during composition and passed to every grid item; this callback
    // runs when the started activity returns, which may be after several recompositions.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The dialog flag is set only when the result carries intent data.
            val data = it.data
            if (data != null) processParPreviewDlgState.show = true
            // Result codes other than RESULT_OK and RESULT_CANCELED fall through with no action.
            when (it.resultCode) {
                Activity.RESULT_OK -> {
                    // The Uri is read from the "data" extra; with RESULT_OK but no intent, or no
                    // such extra, photoUri is null and the user stays on this screen with no
                    // message.
                    val photoUri = data?.getParcelableExtra<Uri>("data")
                    if (photoUri != null) {
                        navigateToIrPartialPhotoPreview(
                            navHostController, topAppBarState, photoUri
                        )
                    }
                }

                Activity.RESULT_CANCELED -> {
                    Toast.makeText(
                        context,
                        context.getString(R.string.cancel_take_photo),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

    // The empty string means the progress dialog shows no text of its own.
    ProgressDialog(downloadPartialDlgState, "")

    val irBoxTableId = distriBoxInfoViewModel.irBoxTableId

    // With no box id, a remembered empty list stands in, so the code below can read
    // irPartials.value the same way in both cases. With an id, observeAsState starts from the
    // empty list until the LiveData first emits, so the "no data" text can show briefly before the
    // records arrive.
    val next = if (irBoxTableId != null) {
        distriBoxViewModel.getIrPartialByBoxTableIdWithPhoto(irBoxTableId)
            .observeAsState(listOf())
    } else {
        remember { mutableStateOf(listOf<IrPartialWithPhoto>()) }
    }
    val irPartials = next

    // These two remembered objects are given to ImageDeleteDlg and to every item, so what an item
    // writes into them is what the delete dialog reads; they survive recomposition but not leaving
    // the screen.
    val dlgState = remember { DialogState() }
    val imgPath = remember { ImagePath() }

    // derivedStateOf recomputes only when the list state it reads changes. For example, an empty
    // list gives true, so the "no data" text appears above an empty grid; a list of three gives
    // false and three rows.
    val showNoDataText = remember {
        derivedStateOf {
            irPartials.value.isEmpty()
        }
    }

    // The delete dialog is composed before the Column, outside the screen layout; it gets both
    // view models so it has what it needs when deleting.
    ImageDeleteDlg(
        dlgState, imgPath,
        distriBoxViewModel,
        distriBoxInfoViewModel
    )

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both click handlers are built by calling PopBackToIrWorkList and IrPartialUploadAction
        // during composition; the lambdas they return are what run on a tap, and the upload one
        // gets the current irPartials state, scope and view models.
        CenterAlignedTopAppBar(
            title = {
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.partial_list), style = typography.body1.copy(
                        color = Color.White,
                        fontSize = 26.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
            },
            navigationIcon = {
                IconButton(
                    onClick = PopBackToIrWorkList(navHostController, topAppBarState)
                ) {
                    Icon(
                        imageVector = Icons.Filled.ArrowBack,
                        contentDescription = "Navigate back",
                    )
                }
            },
            actions = {
                IconButton(
                    onClick = IrPartialUploadAction(
                        irPartials,
                        coroutineScope,
                        context,
                        navHostController,
                        distriBoxInfoViewModel,
                        distriBoxViewModel
                    )
                ) {
                    Icon(
                        imageVector = Icons.Filled.CheckCircle,
                        contentDescription = "Navigate back",
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = Color(0xFF1E3864),
                titleContentColor = Color.White
            )
        )

        // The header panel has a light blue background with 5dp inner padding around four label
        // and value rows. Each value is put into a string template, so if one of those view model
        // properties is null the row shows the word null.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(0.dp)
                .background(Color(0xFFC8EDFF))
                .padding(5.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 1dp bottom padding is applied before the white background, so a 1dp strip of the
            // parent's light blue shows under each of the first three rows as a separator; the
            // last row uses 0dp and has none.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(vertical = 5.dp, horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The fixed 100dp label width, 10dp padding included, lines the value column up
                // across all four rows, whatever the label length.
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.factory_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                androidx.compose.material.Text(
                    text = "${distriBoxInfoViewModel.irFactoryName}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(vertical = 5.dp, horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.project_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                androidx.compose.material.Text(
                    text = "${distriBoxInfoViewModel.irProjectName}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 1.dp)
                    .background(Color.White)
                    .padding(vertical = 5.dp, horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.section_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                androidx.compose.material.Text(
                    text = "${distriBoxInfoViewModel.irSectionName}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(0.dp)
                    .background(Color.White)
                    .padding(vertical = 5.dp, horizontal = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.box_name),
                    modifier = Modifier
                        .width(100.dp)
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold
                    )
                )
                androidx.compose.material.Text(
                    text = "${distriBoxInfoViewModel.irBoxName}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 10.dp),
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                )

            }

        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Shown above the grid instead of replacing it; with an empty list the grid below just
            // draws nothing.
            if (showNoDataText.value) {
                androidx.compose.material.Text(
                    text = stringResource(id = R.string.no_data),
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

            // A fixed single column makes the grid act as a vertical list. Items are composed
            // lazily, and each one builds an IrPartialItemContent from the whole list plus shared
            // objects, then calls its invoke with the row index.
            LazyVerticalGrid(
                columns = GridCells.Fixed(1)
            ) {
                // The count and the list given to IrPartialItemContent are both read in the same
                // composition, so the indices stay within that list.
                items(irPartials.value.size) { i ->
                    with(
                        IrPartialItemContent(
                            irPartials.value, typography, distriBoxInfoViewModel, navHostController,
                            topAppBarState, dlgState, imgPath, context, launcher
                        )
                    ) { invoke(i) }
                }
            }
        }
    }
}

/**
 * Copies the five file paths from the record's photo entity into the shared holder. When
 * irPartialPhotoEntity is null, every field is set to null rather than kept, so paths from a
 * record handled earlier do not remain in imgPath.
 */
fun setupImagePath(imgPath: ImagePath, photo: IrPartialWithPhoto) {
    imgPath.thermalImagePath = photo.irPartialPhotoEntity?.thermalImagePath
    imgPath.originalImagePath = photo.irPartialPhotoEntity?.originalImagePath
    imgPath.csvFilePath = photo.irPartialPhotoEntity?.csvFilePath
    imgPath.thermalOverheatRectImagePath =
        photo.irPartialPhotoEntity?.thermalOverheatRectImagePath
    imgPath.originalOverheatRectImagePath =
        photo.irPartialPhotoEntity?.originalOverheatRectImagePath
}
