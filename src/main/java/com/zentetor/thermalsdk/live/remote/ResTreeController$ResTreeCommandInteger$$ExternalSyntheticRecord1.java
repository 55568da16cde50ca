package com.zentetor.thermalsdk.live.remote;

public final class ResTreeController$ResTreeCommandInteger$$ExternalSyntheticRecord1 {
    /**
     * Builds "Name[a=x, b=y]" from semicolon-separated names, paired by index with objArr. An
     * empty name string gives "Name[]". objArr needs at least as many entries as there are names.
     */
    public static String m(Object[] objArr, Class clazz, String str) {
        String[] strArr;
        // This check comes first because splitting an empty string yields one empty name, not zero
        // names.
        if (str.length() == 0) {
            strArr = new String[0];
        } else {
            strArr = str.split(";");
        }
        StringBuilder sb = new StringBuilder();
        sb.append(clazz.getSimpleName()).append("[");
        for (int i = 0; i < strArr.length; i++) {
            sb.append(strArr[i]).append("=").append(objArr[i]);
            if (i != strArr.length - 1) {
                sb.append(", ");
            }
        }
        return sb.append("]").toString();
    }
}
