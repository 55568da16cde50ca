/*
 * Builds the multipart body for a photo upload and is passed as the builder lambda of a Ktor
 * form-data request. It adds one JPEG image part, then the temperature reading, coordinates, ids,
 * angle, remark and date as plain fields.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import kotlin.io.readBytes

class UploadSecProjDistriBoxPartPhotoForm(
    private val image: File,
    private val highestTemp: Double,
    private val highestTempCoorX: Int,
    private val highestTempCoorY: Int,
    private val irResultBoxPartialId: Int,
    private val irBoxId: Int,
    private val irPartialId: Int,
    private val angle: Int,
    private val remark: String,
    private val takePhotoDate: String
) : (FormBuilder) -> Unit {
    override fun invoke(formBuilder: FormBuilder) {
        formBuilder.run {
            // Reads the whole file into memory on every invoke, and a missing or unreadable file
            // throws here.
            append("image", image.readBytes(), headers = Headers.build {
                append(HttpHeaders.ContentType, "image/jpeg")
                // The part always carries the filename image.jpg, whatever the source file is
                // named.
                append(HttpHeaders.ContentDisposition, "filename=image.jpg")
            })
            append("highest_temp", highestTemp)
            // Keys are sent exactly as written and are not derived from the property names.
            append("highest_temp_cood_x", highestTempCoorX)
            append("highest_temp_cood_y", highestTempCoorY)
            append("ir_result_box_partial_id", irResultBoxPartialId)
            append("ir_box_id", irBoxId)
            append("ir_partial_id", irPartialId)
            append("angle", angle)
            append("remark", remark)
            append("takePhotoDate", takePhotoDate)
        }
    }
}
