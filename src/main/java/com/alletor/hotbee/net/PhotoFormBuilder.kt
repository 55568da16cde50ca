/*
 * Builds the multipart body of a photo upload as a callable that receives a Ktor FormBuilder. It
 * reads the photo wholly into memory as the "image" part, adds an "image_rect" part only when a
 * second file is given, then appends angle, sectionId, boxName and boxIndex as plain fields in
 * that order.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.headers
import java.io.File

private class PhotoFormBuilder(
    private val photo: File,
    private val overheatRectImg: File?,
    private val angle: Int,
    private val sectionId: Int,
    private val boxName: String,
    private val boxIndex: Int,
) : (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        val byteArray = photo.readBytes()
        formData.append(
            "image",
            byteArray,
            headers {
                append(HttpHeaders.ContentType, "image/jpeg")
                append(HttpHeaders.ContentDisposition, "filename=image.png")
            },
        )
        // A null overheatRectImg leaves the image_rect part out of the form entirely rather than
        // sending it empty.
        if (overheatRectImg != null) {
            val byteArray = overheatRectImg.readBytes()
            formData.append(
                "image_rect",
                byteArray,
                headers {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=overheatRectImg.png")
                },
            )
        }
        formData.append("angle", angle)
        formData.append("sectionId", sectionId)
        formData.append("boxName", boxName)
        formData.append("boxIndex", boxIndex)
    }
}
