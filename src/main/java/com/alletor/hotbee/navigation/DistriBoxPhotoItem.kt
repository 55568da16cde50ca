/*
 * Draws one photo card in a lazy grid of DistriBox photos, reading the photo at the given index
 * from a shared observable list. The class takes the list state, view model, navigation
 * controller, app-bar state and dialog helpers once, and its invoke operator is called for each
 * grid cell. Tapping the image passes the photo and its loaded painter to DistriBoxPhotoClick. The
 * red corner button passes the photo to DistriBoxPhotoDelete. A caption below the image labels the
 * photo by its typeIndex.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxPhotoJoin
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImagePath
import com.alletor.hotbee.utils.TopAppBarState

/**
 * Holds only dependencies that every cell shares; one instance can draw any cell, since the
 * per-cell values come from the index passed to invoke.
 */
class DistriBoxPhotoItem(
    private val distriBoxPhotos: State<List<ProjectDistriBoxPhotoJoin>>,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val context: Context,
    private val dlgState: DialogState,
    private val imgPath: ImagePath,
    private val typography: Typography
) {
    /**
     * Must run inside a LazyGridItemScope, and index must lie within distriBoxPhotos.value, or the
     * list lookup throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        // remember has no keys, so this derived state is built once for the cell and recomputed
        // only when state it reads changes; its value offsets the custom-photo numbering in the
        // caption.
        val customCount by remember { derivedStateOf(DistriBoxCustomCount(distriBoxPhotos)) }
        // Reading value subscribes this composable to the list state, so replacing the list
        // recomposes the cell.
        val photo = distriBoxPhotos.value[index]
        // True only when the list holds at least two photos, e.g. a one-photo list gives false; it
        // is passed on to the delete handler.
        val hasSub = distriBoxPhotos.value.size > 1
        // Loads originalImagePath asynchronously; the same painter is shown here and handed to the
        // click handler.
        val painter = rememberAsyncImagePainter(model = photo.projectDistriBoxPhotoEntity.originalImagePath)

        Column(
            modifier = Modifier
                .padding(10.dp)
                .background(Color(0xFF707070), shape = RoundedCornerShape(10.dp)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // TopEnd alignment places the delete button over the top-right corner of the image.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopEnd
            ) {
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .height(180.dp)
                        .clip(RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp))
                        .clickable {
                            // A new handler is built on each tap, using the photo and painter
                            // captured when the cell was last composed.
                            DistriBoxPhotoClick(
                                distriBoxInfoViewModel,
                                photo,
                                painter,
                                navHostController,
                                topAppBarState
                            ).invoke()
                        },
                    contentScale = ContentScale.Crop
                )
                Box(
                    modifier = Modifier
                        .background(Color.Red, shape = CircleShape)
                        .size(30.dp)
                        .clickable {
                            // photo and hasSub are captured at composition, so a list change is
                            // seen here only after the cell recomposes.
                            DistriBoxPhotoDelete(photo, hasSub, context, dlgState, imgPath).invoke()
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(android.R.drawable.ic_delete),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.White
                    )
                }
            }
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 5.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                Text(
                    text = when {
                        // A negative typeIndex marks a custom photo, numbered by its grid position
                        // minus customCount: with index 5 and customCount 3, the label ends in 3.
                        photo.projectDistriBoxPhotoEntity.typeIndex < 0 -> stringResource(R.string.customize) + "${index - customCount + 1}"
                        // A positive typeIndex is appended as it is, e.g. 2 gives the overheat
                        // label followed by 2; zero falls through to the distri_box_photo_whole
                        // string.
                        photo.projectDistriBoxPhotoEntity.typeIndex > 0 -> stringResource(R.string.distri_box_photo_overheat) + "${photo.projectDistriBoxPhotoEntity.typeIndex}"
                        else -> stringResource(R.string.distri_box_photo_whole)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = typography.body1.copy(color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}
