/*
 * Draws a star icon for a box row, with both its image and its tint following the item's
 * starState.
 */
package com.alletor.hotbee.navigation

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.alletor.hotbee.data.entitydao.IrBoxDao.IrBoxWithStar

class StarIcon(private val item: IrBoxWithStar) {
    @Composable
    operator fun invoke() {
        val starIcon = if (item.starState) painterResource(id = android.R.drawable.btn_star_big_on) else painterResource(
            id = android.R.drawable.btn_star_big_off
        )
        // Starred rows use a fixed opaque ARGB colour; other rows use gray.
        val starColor = if (item.starState) Color(0xFFE1B12C) else Color.Gray
        // No content description is given, and the icon is drawn at 1.2 times its size.
        Icon(
            painter = starIcon, contentDescription = null, modifier = Modifier.scale(1.2F), tint = starColor
        )
    }
}
