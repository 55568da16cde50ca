/*
 * Fills a Ktor multipart form for a part-photo upload. An instance is used wherever a FormBuilder
 * block is expected. Invoking it reads the photo, thermal image and CSV from disk and appends them
 * as file parts. It then adds the optional overheat-rectangle images, and finally the hottest
 * point's temperature, coordinates and angle as plain fields.
 */
package com.alletor.hotbee.net

import io.ktor.client.request.forms.FormBuilder
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File

/**
 * Every file is read fully into memory only when invoke runs, so each must still exist then; a
 * missing file makes readBytes throw partway through filling the form.
 */
class PartPhotoFormBuilder(
    private val photo: File,
    private val thermal: File,
    private val csvFile: File,
    private val photoOverheatRectImg: File?,
    private val thermalOverheatRectImg: File?,
    private val highestTemp: Double,
    private val highestTempCoorX: Int,
    private val highestTempCoorY: Int,
    private val angle: Int
) : (FormBuilder) -> Unit {
    /**
     * Parts are appended in a fixed order: the three required files, then any rectangle images,
     * then the numeric fields.
     */
    override fun invoke(formData: FormBuilder) {
        val imageBytes = photo.readBytes()
        formData.append(
            key = "image",
            value = imageBytes,
            headers = Headers.build {
                append(HttpHeaders.ContentType, "image/jpeg")
                append(HttpHeaders.ContentDisposition, "filename=image.png")
            }
        )

        val thermalBytes = thermal.readBytes()
        formData.append(
            key = "thermal",
            value = thermalBytes,
            headers = Headers.build {
                append(HttpHeaders.ContentType, "image/jpeg")
                append(HttpHeaders.ContentDisposition, "filename=image.jpg")
            }
        )

        val csvBytes = csvFile.readBytes()
        formData.append(
            key = "csv",
            value = csvBytes,
            headers = Headers.build {
                append(HttpHeaders.ContentType, "text/csv")
                append(HttpHeaders.ContentDisposition, "filename=thermal.csv")
            }
        )

        // A null rectangle file leaves out the image_rect part entirely rather than sending an
        // empty one.
        if (photoOverheatRectImg != null) {
            val imageRectBytes = photoOverheatRectImg.readBytes()
            formData.append(
                key = "image_rect",
                value = imageRectBytes,
                headers = Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=image.jpg")
                }
            )
        }

        // Checked separately, so either rectangle image can be sent without the other.
        if (thermalOverheatRectImg != null) {
            val thermalRectBytes = thermalOverheatRectImg.readBytes()
            formData.append(
                key = "thermal_rect",
                value = thermalRectBytes,
                headers = Headers.build {
                    append(HttpHeaders.ContentType, "image/jpeg")
                    append(HttpHeaders.ContentDisposition, "filename=image.jpg")
                }
            )
        }


        // Numbers become text fields, not files; for example, highestTemp 41.5 is sent as
        // highest_temp with the value 41.5.
        formData.append("highest_temp", highestTemp)
        formData.append("highest_temp_cood_x", highestTempCoorX)
        formData.append("highest_temp_cood_y", highestTempCoorY)
        formData.append("angle", angle)

    }
}
