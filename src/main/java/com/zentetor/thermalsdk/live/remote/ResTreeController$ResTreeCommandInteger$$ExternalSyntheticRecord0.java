package com.zentetor.thermalsdk.live.remote;

import java.util.Arrays;

public final class ResTreeController$ResTreeCommandInteger$$ExternalSyntheticRecord0 {
    /**
     * Folds the component hashes together with the class hash, so the record type also affects the
     * result.
     */
    public static int m(Class clazz, Object[] objArr) {
        return Arrays.hashCode(objArr) * 31 + clazz.hashCode();
    }
}
