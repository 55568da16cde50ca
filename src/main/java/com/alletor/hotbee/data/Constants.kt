/*
 * App-wide constants: a log tag, version and type strings, string names for the app's screens,
 * server addresses derived from BaseURL, settings for the classifier model and a temperature
 * threshold.
 */
package com.alletor.hotbee.data

const val AppLogTag = "電氣火災預警功能"
const val AppVersion = "20260727001"
const val AppType = "efw-cat"

const val AppMode = "Prod"
const val LoginScreen = "login"
const val OperationModeScreen = "operation_mode"
const val InitDistriBoxPhotoScreen = "init_distri_box_photo"
const val ProjectDistriBoxPhotoScreen = "project_distri_box_photo"


const val InitDistriBoxListScreen = "init_distri_box_list"
const val ProjectDistriBoxListScreen = "project_distri_box_list"
const val EnlargeImageScreen = "enlarge_image"

const val ProjectTypeScreen = "project_type"
const val IrWorkListScreen = "ir_work_list"
const val IrFactoryListScreen = "ir_factory_list"
const val IrProjectListScreen = "ir_project_list"
const val IrSectionListScreen = "ir_section_list"
const val IrBoxListScreen = "ir_box_list"
/**
 * The mixed casing is part of the value, and string comparison is case-sensitive, so any match
 * must use exactly this spelling.
 */
const val IrPartialListScreen = "ir_Partial_list"
const val IrPartialPhotoPreviewScreen = "ir_Partial_photo_preview_list"
const val DistriBoxPhotoPreviewScreen = "distri_box_photo_preview"


const val BaseURL = "https://server.example/sets"


// Target Bitmap size for the classifier input.
const val CLASSIFIER_BITMAP_INPUT_SIZE = 416
// Float model does not need dequantization in the post-processing.
const val CLASSIFIER_IS_QUANTIZED = false
/**
 * A bare file name with no scheme, whereas the labels file below is a full android_asset URI, so
 * the two are resolved by different code.
 */
const val CLASSIFIER_MODEL_FILE = "breaker_yolov4_last.tflite"
const val CLASSIFIER_LABELS_FILE = "file:///android_asset/component_labels.txt"

/**
 * Both addresses are built from BaseURL by string templates, giving BaseURL + "/cm" and BaseURL +
 * "/cm/efw"; changing BaseURL moves both.
 */
const val ServerIP = "${BaseURL}/cm"
const val HBServerIP = "${BaseURL}/cm/efw"
const val OVERHEAT_TEMPERATURE = 50
