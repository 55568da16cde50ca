/*
 * Fills a Ktor multipart FormBuilder with one JPEG part and six text fields for a box photo.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.File

class UploadProjDistriBoxMainPhotoForm(
    private val photo: File,
    private val angle: Int,
    private val remark: String,
    private val takePhotoDate: String,
    private val sectionId: Int,
    private val boxName: String,
    private val boxIndex: Int
) {

    /**
     * Pass this as the form-building block; each call reads the file again.
     */
    operator fun invoke(formData: FormBuilder) {
        // readBytes loads the whole photo into memory and throws if the file cannot be read.
        formData.append(
            "image",
            photo.readBytes(),
            Headers.build {
                append(HttpHeaders.ContentType, "image/jpeg")
                // The part is always named image.jpg, whatever the source file is called.
                append(HttpHeaders.ContentDisposition, "filename=image.jpg")
            }
        )
        // The Int fields are sent as their decimal text.
        formData.append("angle", angle)
        formData.append("remark", remark)
        formData.append("takePhotoDate", takePhotoDate)
        formData.append("sectionId", sectionId)
        formData.append("boxName", boxName)
        formData.append("boxIndex", boxIndex)
    }
}
