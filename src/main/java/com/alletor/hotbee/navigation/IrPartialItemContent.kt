/*
 * Draws one lazy-grid cell as two side-by-side cards for a partial item: a first-survey card and a
 * second-survey card, both read from items by grid index. The left card shows the image at
 * irPartialEntity's firstPartialImagePath and the partial name. The right card shows the photo
 * from irPartialPhotoEntity when a path exists, and a camera button otherwise. Each click is
 * handed to an action object built from the constructor's view model, navigation, dialog, path and
 * launcher dependencies. The takephotostate field on MainActivity enables the camera button and
 * chooses the label under the right card.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import com.alletor.hotbee.MainActivity
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.entitydao.IrPartialWithPhoto
import com.alletor.hotbee.utils.DialogState
import com.alletor.hotbee.utils.ImagePath
import com.alletor.hotbee.utils.TopAppBarState

/**
 * Holds the dependencies every grid cell needs, so invoke only has to take an index. Every element
 * of items must be an IrPartialWithPhoto, because each one is cast to that type when it is
 * rendered. Context and launcher are used only when building the photo-taking actions.
 */
class IrPartialItemContent(
    private val items: List<*>,
    private val typography: Typography,
    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
    private val navHostController: NavHostController,
    private val topAppBarState: TopAppBarState,
    private val dlgState: DialogState,
    private val imgPath: ImagePath,
    private val context: Context,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,

) {
    /**
     * As a member extension operator, this can be called only where both this instance and a
     * LazyGridItemScope are receivers, so a cell is drawn by invoking the instance with its index.
     * An index outside items throws, and an element of any other type fails the cast with
     * ClassCastException.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
        val item = items[index] as IrPartialWithPhoto
        // Each of the two columns takes weight 1f, so the row splits its width evenly between the
        // first-survey and second-survey cards.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Padding is applied before background, so the gray rounded card is inset 10dp from
            // the cell edges instead of filling them.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
                    .background(Color(0XFF707070), shape = RoundedCornerShape(10.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 0.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Numbering starts at one: grid index 0 shows 1, then the number string
                    // resource, a hyphen, and the first-survey string.
                    Text(
                        text = "${index + 1}${stringResource(id = R.string.number)}-${
                            stringResource(
                                id = R.string.first_survey
                            )
                        }",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = typography.body1.copy(
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }


                //첫번째 컬럼은 부분 항목의 첫번째 사진을 보여준다.
                val painter = rememberAsyncImagePainter(model = item.irPartialEntity.firstPartialImagePath)
                // FillBounds stretches the picture to fill the image area without keeping its
                // aspect ratio. The same painter instance is passed to EnlargeImageAction, so the
                // action gets the image as it is loading or already loaded here, not a path.
                Image(
                    painter = painter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .height(200.dp)
                        .clickable(
                            onClick = EnlargeImageAction(
                                distriBoxInfoViewModel = distriBoxInfoViewModel,
                                painter = painter,
                                navHostController = navHostController,
                                topAppBarState = topAppBarState
                            )
                        ),
                    alignment = Alignment.Center,
                    contentScale = ContentScale.FillBounds,
                )
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // The box aligns its child to CenterEnd, but the text fills the full width and
                    // centers itself, so the partial name appears centered.
                    Text(
                        text = item.irPartialEntity.partialName,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = typography.body1.copy(
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }

            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(10.dp)
                    .background(Color(0XFF707070), shape = RoundedCornerShape(10.dp)),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A missing photo entity and a missing path both give null here. That single value
                // decides between the delete badge plus photo and the camera button further down.
                val imagePath = item.irPartialPhotoEntity?.originalImagePath
                // With TopEnd alignment, the delete badge is drawn second and sits over the right
                // end of the full-width title box.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(5.dp),
                    contentAlignment = Alignment.TopEnd,
                ) {
                    Box(
                        modifier = Modifier.fillMaxWidth(),
                        contentAlignment = Alignment.CenterEnd,

                        ) {
                        // Uses the same one-based numbering as the left title but with the
                        // second-survey string, so both cards at grid index 2 are labeled 3.
                        Text(
                            text = "${index + 1}${stringResource(id = R.string.number)}-${
                                stringResource(
                                    id = R.string.second_survey
                                )
                            }",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = typography.body1.copy(
                                color = Color.White,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.SemiBold,
                            ),
                        )
                    }
                    // 사진 삭제 버튼
                    if (imagePath != null) {
                        // Composed only when a photo path exists. Its click builds
                        // ShowImagePathDialogAction from the dialog state, the image path holder
                        // and this item.
                        Box(
                            modifier = Modifier
                                .background(Color.Red, shape = CircleShape)
                                .size(25.dp)
                                .clickable(
                                    onClick = ShowImagePathDialogAction(
                                        dlgState = dlgState,
                                        imgPath = imgPath,
                                        item = item
                                    )
                                )
                            ,
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                painter = painterResource(id = android.R.drawable.ic_delete),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.White
                            )
                        }
                    }
                }

                // remember reads MainActivity.takephotostate once, when this cell first composes,
                // and keeps that object across recompositions. If the field is later reassigned,
                // this cell keeps using the earlier object.
                val takePhotoState = remember {
                    MainActivity.takephotostate
                }
                // When a stored path exists, the right card shows that photo, and tapping it
                // builds EnlargeImageWithPhotoAction, which gets the item as well as the painter.
                // Without a path, the card shows a camera button instead.
                if (imagePath != null) {
                    val painter = rememberAsyncImagePainter(model = imagePath)
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .height(200.dp)
                            .clickable(
                                onClick = EnlargeImageWithPhotoAction(
                                    distriBoxInfoViewModel = distriBoxInfoViewModel,
                                    item = item,
                                    painter = painter,
                                    navHostController = navHostController,
                                    topAppBarState = topAppBarState
                                )
                            ),
                        alignment = Alignment.Center,
                        contentScale = ContentScale.FillBounds,
                    )
                } else {
                    // enabled follows takePhotoState.value, so the button ignores taps while the
                    // flag is false. TakeThermalPhotoAction receives the flag object itself, along
                    // with the view model, the item, the context and the result launcher.
                    Button(
                        enabled = takePhotoState.value,
                        onClick = TakeThermalPhotoAction(
                            takePhotoState = takePhotoState,
                            distriBoxInfoViewModel = distriBoxInfoViewModel,
                            item = item,
                            context = context,
                            launcher = launcher
                        ),
                        shape = RoundedCornerShape(0.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp),
                        colors = ButtonDefaults.buttonColors(Color(0XFFCCCCCC))
                    ) {
                        // The camera icon is tinted white and drawn over the light gray button
                        // color set above.
                        Icon(
                            painter = painterResource(id = R.drawable.camera_dummy),
                            contentDescription = null,
                            modifier = Modifier.size(50.dp),
                            tint = Color.White
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(2.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    // The label reads take_partial_photo while takePhotoState.value is true and
                    // wait while it is false. It is composed whether or not a photo exists. Its
                    // click builds TakeThermalPhotoWithIdAction, a different action class from the
                    // camera button's, with the same five arguments.
                    Text(
                        text = if (takePhotoState.value) stringResource(id = R.string.take_partial_photo) else stringResource(
                            id = R.string.wait
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = TakeThermalPhotoWithIdAction(
                                    takePhotoState = takePhotoState,
                                    distriBoxInfoViewModel = distriBoxInfoViewModel,
                                    item = item,
                                    context = context,
                                    launcher = launcher
                                )
                            ),
                        textAlign = TextAlign.Center,
                        style = typography.body1.copy(
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.SemiBold,
                        ),
                    )
                }
            }
        }
    }
}
