/*
 * Builds the multipart body for a photo upload: two integer fields and the photo's bytes as an
 * image part. As a FormBuilder function, its work happens each time the form is built, not at
 * construction.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

internal class InitPhotoForm(
    private val distriBoxId: Int,
    private val photoTypeId: Int,
    private val photo: File
) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        formData.also {
            it.append("ir_box_id", distriBoxId)
            it.append("ir_init_box_type_id", photoTypeId)
            // The whole file is read into memory while the form is built, so a missing or
            // unreadable file throws at that point.
            it.append(
                "image",
                photo.readBytes(),
                Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=image.png")
                }
            )
        }
    }
}
