package com.zentetor.thermalsdk.meterlink;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum MeterlinkExceptionType {
    PARSE_ERROR_INVALID_TYPE,
    PARSE_ERROR_UNINITIALIZED_DEVICE,
    PARSE_ERROR_BAD_PARAMETER,
    PARSE_ERROR_BAD_JPEG,
    PARSE_ERROR_UNKNOWN_ERROR;
}
