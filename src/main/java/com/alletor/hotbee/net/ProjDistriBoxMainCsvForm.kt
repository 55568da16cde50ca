/*
 * Builds a multipart body holding a single csv part that carries the file's bytes as text/csv.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

internal class ProjDistriBoxMainCsvForm(private val csvFile: File) : (FormBuilder) -> Unit {
    override fun invoke(formData: FormBuilder) {
        formData.also {
            // The whole file is read into memory while the form is built, so a missing or
            // unreadable file throws at that point.
            it.append(
                "csv",
                csvFile.readBytes(),
                Headers.build {
                    append(HttpHeaders.ContentType, "text/csv")
                    append(HttpHeaders.ContentDisposition, "filename=thermal.csv")
                }
            )
        }
    }
}
