package com.alletor.hotbee.navigation

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.alletor.hotbee.data.entitydao.IrBoxDao
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import com.alletor.hotbee.data.entitydao.IrBoxPhotoCount
import com.alletor.hotbee.data.entitydao.IrPartialPhotoCount
import com.alletor.hotbee.utils.DialogState
import java.util.Calendar

private fun MutableState<Calendar>.getDate(): Calendar {
    return this.value
}

fun MutableState<TextFieldValue>.getText(): TextFieldValue {
    return this.value
}

fun MutableState<TextFieldValue>.updateText(value: TextFieldValue) {
    this.value = value
}

// State 객체의 값을 추출하는 확장 함수 정의
fun State<List<IrBoxDao.IrBoxWithStar>>.getBoxes(): List<IrBoxDao.IrBoxWithStar> {
    return this.value
}

private fun State<List<IrBoxPhotoCount>>.getPhotoCounts(): List<IrBoxPhotoCount> {
    return this.value
}

private fun State<List<Long>>.getBoxIdsOfFavarites(): List<Long> {
    return this.value
}

fun State<List<IrPartialPhotoCount>>.getPartialPhotoCounts(): List<IrPartialPhotoCount> {
    return this.value
}

private fun State<List<IrBoxEntity>>.getAllBoxes(): List<IrBoxEntity> {
    return this.value
}

/**
 * These Int getters are chosen by receiver type only, so getBoxCount, getMinBoxIndex,
 * getMaxBoxIndex and the upload counts all accept any State<Int> and return its value. The name
 * does not check which state is read.
 */
private fun State<Int>.getBoxCount(): Int {
    return this.value
}

fun State<Int>.getMinBoxIndex(): Int {
    return this.value
}

fun State<Int>.getMaxBoxIndex(): Int {
    return this.value
}

private fun State<Int>.getUploadedCount(): Int {
    return this.value
}

private fun State<Int>.getNotUploadedCount(): Int {
    return this.value
}

/**
 * Any MutableState<Boolean> fits both the button and select-all accessors alike.
 */
fun MutableState<Boolean>.getBtnState(): Boolean {
    return this.value
}

fun MutableState<Boolean>.setBtnState(value: Boolean) {
    this.value = value
}

private fun MutableState<Boolean>.getIsAllSelected(): Boolean {
    return this.value
}

private fun MutableState<Boolean>.setIsAllSelected(value: Boolean) {
    this.value = value
}

// MutableState 확장 함수
fun MutableState<Int?>.getBoxId(): Int? {
    return this.value
}

/**
 * Null is stored as given.
 */
fun MutableState<Int?>.setBoxId(value: Int?) {
    this.value = value
}

fun MutableState<DialogState>.getDialogState(): DialogState {
    return this.value
}

private fun MutableState<DialogState>.setDialogState(value: DialogState) {
    this.value = value
}
