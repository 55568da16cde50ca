package com.alletor.hotbee.navigation

// 隐藏找不到PhotoType提示窗口
val HidePhotoTypeNoAssignDlg: () -> Unit = {
    photoTypeNoAssignDlgState.show = false
}
