/*
 * Draws one entry of a lazy list of IR boxes as a rounded card. The border and footer colour show
 * whether the box is uploaded, has its photos, or still waits to be chosen. The class holds the
 * list, shared Compose state and view models, and the list calls its invoke extension with an
 * index from inside a LazyItemScope. Photo status comes from one of two sources, chosen by
 * projectType: a set of box IDs for "f", or per-box partial photo counts for "s". Click handling
 * is passed to handler objects that are created anew on every composition of the entry.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.TopAppBarState
import kotlinx.coroutines.CoroutineScope
import kotlin.jvm.internal.Ref

/**
 * The checkbox map sits inside a Ref.ObjectRef and is read through element, so each read sees
 * whatever map the ref holds at that moment. Checkbox state is keyed by irBoxEntity.id (a Long),
 * while both photo lookups use irBoxEntity.boxId (an Int).
 */
class IrBoxListItemContent(
    private val items: List<IrBoxDao.IrBoxWithStar> ,
    private val boxIdsWithPhotos: MutableState<Set<Int>>,
    private val checkboxStates: Ref.ObjectRef<SnapshotStateMap<Long, Boolean>>,
    private val projectType: String,
    private val irPartialPhotosState: State<List<IrPartialPhotoCount>>,

    private val typography: Typography,

    private val confirmDlgBoxId: MutableState<Int?>,
    private val confirmDlgState: MutableState<DialogState>,
    private val coroutineScope: CoroutineScope,
    private val distriBoxViewModel: DistriBoxViewModel,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState

) {


    @Composable
    operator fun LazyItemScope.invoke(index: Int) {

        val item = items[index]

        val isPresentInList = boxIdsWithPhotos.value.contains(item.irBoxEntity.boxId)

        // A box with no entry in the map counts as unchecked.
        val isChecked = checkboxStates.element[item.irBoxEntity.id] ?: false
        val irPartialPhotos = irPartialPhotosState.value
        val irPartialPhoto = irPartialPhotos.find { it.box_id == item.irBoxEntity.boxId }
        // This is true only when a partial-count row exists and fst_num equals sec_num. For
        // example, 4 and 4 give 0, so true; 4 and 3 give 1, so false. With no row for this box,
        // the safe-call chain yields null, and null == 0 is false.
        val allPartialsHavePhotos = irPartialPhoto?.fst_num?.minus(irPartialPhoto.sec_num) == 0
        // Because && binds tighter than ||, this reads as (f and listed) or (s and all partials
        // done). Any other projectType always gives false.
        val hasPhoto =
            projectType == "f" && isPresentInList || projectType == "s" && allPartialsHavePhotos

        // A true boxState picks the third colour whatever the photo status. Only boxes with a
        // false boxState choose between the photo and no-photo colours.
        val bgBorderColor =
            if (!item.irBoxEntity.boxState) {
                if (hasPhoto) Color(0xFFFFB300) else Color(0xFF35C3B9)
            } else {Color(0xFF2079A5)}



        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(10.dp)
                .background(
                    Color.White,
                    RoundedCornerShape(15.dp)
                )
                .border(
                    width = 1.dp,
                    color = bgBorderColor,
                    shape = RoundedCornerShape(15.dp)
                ),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                    // Only boxes with a false boxState can be checked. The empty Box takes the
                    // same weight of 1, so the name column stays aligned across rows.
                    if (!item.irBoxEntity.boxState) {
                        Checkbox(
                            checked = isChecked,
                            onCheckedChange = CheckboxChangeHandler(checkboxStates, item),
                            modifier = Modifier.weight(1f)
                        )
                    } else {
                        Box(modifier = Modifier.weight(1f))
                    }

                // The row weights add up to 1 + 3 + 0.5 + 0.5 = 5, so the name gets three fifths
                // of the width.
                Text(
                    text = item.irBoxEntity.boxName,
                    modifier = Modifier
                        .weight(3f)
                        .padding(horizontal = 0.dp, vertical = 10.dp),
                    textAlign = TextAlign.Center,
                    style = typography.body1.copy(
                        color = Color.Black,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    ),
                )

                // The delete button appears only for negative boxIds. The Spacer keeps the same
                // 0.5 weight so the star column does not shift.
                if ( item.irBoxEntity.boxId < 0) {
                    Row(
                        modifier = Modifier.weight(0.5f),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        IconButton(
                            onClick = ConfirmDialogOpener(item, confirmDlgBoxId,confirmDlgState),
                            content = { Icon(painterResource(android.R.drawable.ic_delete), null) },
                        )
                    }
                } else {
                    Spacer(modifier = Modifier.weight(0.5f))
                }

                Row(
                    modifier = Modifier.weight(0.5f),
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.Top
                ) {
                    // The star button is shown for every box, whatever its state or boxId.
                    IconButton(
                        onClick = LaunchStarToggle(coroutineScope,item, distriBoxViewModel),
                        content = { StarIcon(item)() }
                    )
                }

            }

            // This follows the same precedence as the colour: a true boxState wins over photo
            // status, so the label and colour always agree.
            val boxStateString =
                if (item.irBoxEntity.boxState) {
                    stringResource(id = R.string.uploaded)
                } else if (hasPhoto) {
                    stringResource(id = R.string.taken)
                } else {
                    stringResource(id = R.string.choose_box)
                }

            // The footer's bottom corners match the card's 15.dp radius, so it fills the card's
            // lower edge. It responds to clicks only while boxState is false, which means uploaded
            // boxes cannot be opened from here.
            Text(
                text = boxStateString,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        bgBorderColor,
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 15.dp,
                            bottomStart = 15.dp
                        )
                    )
                    .padding(horizontal = 0.dp, vertical = 5.dp)
                    .clickable(
                        enabled = !item.irBoxEntity.boxState,
                        onClick = IrBoxItemClick(
                            distriBoxInfoViewModel,
                            item,
                            projectType,
                            navHostController,
                            topAppBarState
                        )
                    ),
                textAlign = TextAlign.Center,
                style = typography.body1.copy(
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}
