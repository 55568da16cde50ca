package com.zentetor.thermalsdk.live.discovery;

import com.zentetor.thermalsdk.ErrorCategory;
import com.zentetor.thermalsdk.ErrorCode;

// Stand-in for a type the thermal SDK sources reference but the repository lacks.
public enum DiscoveryErrorCode {
    OK,
    INTERFACE_NOT_SUPPORTED,
    INTERNAL_ERROR,
    ALREADY_SCANNING;

    public ErrorCode toErrorCode() {
        return Category.INSTANCE.codeFor(this);
    }

    private static final class Category extends ErrorCategory {
        static final Category INSTANCE = new Category();

        ErrorCode codeFor(DiscoveryErrorCode code) {
            // Codes are the constants' ordinals, so reordering the constants changes every code.
            return createErrorCode(code.ordinal());
        }

        @Override
        protected String getMessage(int code) {
            return DiscoveryErrorCode.values()[code].name();
        }
    }
}
