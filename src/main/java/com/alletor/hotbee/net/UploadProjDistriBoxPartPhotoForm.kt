/*
 * Fills a Ktor multipart FormBuilder with a JPEG part, hottest-point temperature and coordinates,
 * angle, remark and date.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.File

class UploadProjDistriBoxPartPhotoForm(
    private val image: File,
    private val highestTemp: Double,
    private val highestTempCoorX: Int,
    private val highestTempCoorY: Int,
    private val angle: Int,
    private val remark: String,
    private val takePhotoDate: String
) {

    /**
     * Pass this as the form-building block; the image is read into memory on each call.
     */
    operator fun invoke(formData: FormBuilder) {
        formData.append(
            "image",
            image.readBytes(),
            Headers.build {
                append(HttpHeaders.ContentType, "image/jpeg")
                // The file name is fixed, so the server sees image.jpg whatever the local file is
                // called.
                append(HttpHeaders.ContentDisposition, "filename=image.jpg")
            }
        )

        // The temperature keys are snake_case and the others are camelCase, so each key must be
        // kept exactly as written.
        formData.append("highest_temp", highestTemp)
        formData.append("highest_temp_cood_x", highestTempCoorX)
        formData.append("highest_temp_cood_y", highestTempCoorY)
        formData.append("angle", angle)
        formData.append("remark", remark)
        formData.append("takePhotoDate", takePhotoDate)
    }
}
