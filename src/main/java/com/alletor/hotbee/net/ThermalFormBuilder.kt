/*
 * Builds the multipart body of a thermal image upload as a callable that receives a Ktor
 * FormBuilder. It reads the thermal file wholly into memory as the "thermal" part and adds a
 * "thermal_rect" part only when a second file is given; no other fields are sent.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.headers
import java.io.File

private class ThermalFormBuilder(
    private val thermal: File,
    private val overheatRectImg: File?,
) : (FormBuilder) -> Unit {

    override fun invoke(formData: FormBuilder) {
        val byteArray = thermal.readBytes()
        formData.append(
            "thermal",
            byteArray,
            headers {
                append(HttpHeaders.ContentType, "image/jpeg")
                append(HttpHeaders.ContentDisposition, "filename=image.jpg")
            },
        )
        // A null file means the thermal_rect part is omitted.
        if (overheatRectImg != null) {
            val byteArray = overheatRectImg.readBytes()
            formData.append(
                "thermal_rect",
                byteArray,
                headers {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(
                        HttpHeaders.ContentDisposition,
                        "filename=thermal-overheatRectImg.jpg"
                    )
                },
            )
        }
    }
}
