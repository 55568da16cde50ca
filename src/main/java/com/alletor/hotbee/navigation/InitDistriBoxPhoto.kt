/*
 * Shows the photos of the box chosen in distriBoxInfoViewModel as a two-column grid of cards, each
 * with its photo type name, a tap target and the original image loaded asynchronously by Coil. The
 * photo list is observed from LiveData, so the grid recomposes when the photos for that box
 * change. Tapping a card's button copies that photo's three paths into a shared ImagePath and sets
 * DialogState.show. Both objects are then handed to ImageDeleteDlg together with the two view
 * models.
 */
package com.alletor.hotbee.navigation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImageDeleteDlg
import com.alletor.hotbee.utils.ImagePath
import com.alletor.hotbee.utils.TopAppBarState
import androidx.navigation.NavHostController

@Composable
fun InitDistriBoxPhoto(
    navHostController: NavHostController, topAppBarState: TopAppBarState,
    distriBoxViewModel: DistriBoxViewModel, distriBoxInfoViewModel: DistriBoxInfoViewModel
) {
    // With no box id the function returns before building anything, so neither the grid nor the
    // dialog is shown.
    val boxId =
        distriBoxInfoViewModel.boxId ?: return
    // The initial empty list keeps the grid empty until the LiveData delivers its first value.
    val oList = distriBoxViewModel.getDistriBoxPhotoByBoxId(boxId)
        .observeAsState(emptyList()).value //该箱子的所有照片
    // Remembered so the same instance survives recomposition and is shared between every card's
    // click handler and the dialog below.
    val dlgState = remember { DialogState() }
    val imgPath = remember { ImagePath() }
    LazyVerticalGrid(columns = GridCells.Fixed(2)) {
        // Items are addressed by index, so the card at position i always reads oList[i] from the
        // latest observed list.
        items(oList.size) { i ->
            val item = oList[i]
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp)
                    .background(Color.LightGray, RoundedCornerShape(10.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The text fills the full width and is centred, while the CenterEnd alignment
                // places the button over the right end of the same row.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // A null type name is shown as the text "null", because Kotlin's toString on a
                    // nullable value returns that string.
                    Text(
                        text = item.photoTypeName.toString(),
                        modifier = Modifier.fillMaxWidth(),
                        style = TextStyle(
                            color = Color.Blue,
                            fontSize = 20.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                    // Each click overwrites all three paths with this card's values, so the dialog
                    // acts on the photo that was tapped last.
                    IconButton(
                        onClick = {
                            dlgState.show = true
                            imgPath.thermalImagePath = item.thermalImagePath
                            imgPath.originalImagePath = item.originalImagePath
                            imgPath.csvFilePath = item.csvFilePath
                        }
                    ) {
                    }
                }
                // FillBounds stretches the image to the card area without keeping its aspect
                // ratio, and only the bottom corners are clipped to match the card's rounded
                // bottom.
                Image(
                    painter = rememberAsyncImagePainter(
                        item.originalImagePath
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .height(200.dp)
                        .clip(RoundedCornerShape(bottomEnd = 10.dp, bottomStart = 10.dp)),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
    //删除图片对话框
    ImageDeleteDlg(dlgState, imgPath, distriBoxViewModel, distriBoxInfoViewModel)
}
