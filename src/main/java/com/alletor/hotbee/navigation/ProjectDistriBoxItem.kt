package com.alletor.hotbee.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.ProjectDistriBoxEntity
import com.alletor.hotbee.utils.TopAppBarState

// Row of ProjectDistriBoxList: project / section / box names; a tap opens the box's photo list.
@Composable
fun ProjectDistriBoxItem(
    projectDistriBox: ProjectDistriBoxEntity,
    distriBoxViewModel: DistriBoxViewModel,
    distriBoxInfoViewModel: DistriBoxInfoViewModel,
    navHostController: NavHostController,
    topAppBarState: TopAppBarState
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)
            .background(Color.White, RoundedCornerShape(15.dp))
            .clickable(onClick = SelectProjectDistriBoxAction(distriBoxInfoViewModel, projectDistriBox, navHostController, topAppBarState))
            .padding(10.dp)
    ) {
        listOf(projectDistriBox.projectName, projectDistriBox.sectionName, projectDistriBox.boxName).forEach {
            Text(text = it, style = TextStyle(color = Color.Black, fontSize = 22.sp))
        }
    }
}
