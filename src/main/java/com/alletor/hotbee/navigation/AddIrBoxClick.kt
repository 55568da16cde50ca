/*
 * Checks the box name typed in a dialog and, if it is non-empty, closes the dialog and builds an
 * IrBoxEntity on an IO coroutine from the text, the id and index bounds, and the IR ids in
 * DistriBoxInfoViewModel. It then passes the entity to DistriBoxViewModel.addIrBox.
 */
package com.alletor.hotbee.navigation

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.input.TextFieldValue
import com.alletor.hotbee.R
import com.alletor.hotbee.data.DistriBoxInfoViewModel
import com.alletor.hotbee.data.DistriBoxViewModel
import com.alletor.hotbee.data.entitydao.IrBoxEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AddIrBoxClick(private val context: Context,
                    private val openDialog: MutableState<Boolean>,
                    private val coroutineScope: CoroutineScope,
                    private val inputText: MutableState<TextFieldValue>,
                    private val distriBoxViewModel: DistriBoxViewModel,
                    private val distriBoxInfoViewModel: DistriBoxInfoViewModel,
                    private val minBoxId: State<Int>,
                    private val maxBoxIndex: State<Int>): () -> Unit {
    /**
     * Add an IR box
     * @throws NullPointerException: Handle null value to non-null asserted case
     * of distriBoxInfoViewModel.irSectionId, distriBoxInfoViewModel.irProjectId, or
     * distriBoxInfoViewModel.irSectionTableId, respectively
     */
    override fun invoke() {
        // Only an exactly empty string is rejected, so a name made only of spaces is accepted.
        if (inputText.value.text == "")
            Toast.makeText(
                context,
                context.getString(R.string.box_name_cannot_be_empty),
                Toast.LENGTH_LONG
            ).show()
        else {
            // The dialog closes before the insert runs, so the dialog never shows whether the add
            // succeeded.
            openDialog.value = false            // Close the dialog
            coroutineScope.launch(Dispatchers.IO) {
                // The new id is one below the current minimum (minBoxId 3 gives 2), and the index
                // is one above the current maximum (maxBoxIndex 7 gives 8). The three IR ids are
                // read with !!, so a null id throws inside the coroutine.
                val newDistriBoxEntity = IrBoxEntity(boxId = minBoxId.value - 1,
                    boxName = inputText.value.text, boxIndex = maxBoxIndex.value + 1, boxState = false,
                    sectionId = distriBoxInfoViewModel.irSectionId!!,
                    projectId = distriBoxInfoViewModel.irProjectId!!, irResultBoxId = null,
                    irSectionTableId = distriBoxInfoViewModel.irSectionTableId!!
                )

                // Reset the input text once the box has been added
                distriBoxViewModel.addIrBox(newDistriBoxEntity)?.also {
                    // The text is cleared only when addIrBox returns non-null; otherwise the typed
                    // name stays in place.
                    inputText.value = TextFieldValue()
                }
            }
        }
    }
}
