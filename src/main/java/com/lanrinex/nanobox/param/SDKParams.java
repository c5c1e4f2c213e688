package com.lanrinex.nanobox.param;

import android.os.Bundle;

public class SDKParams {

    private final Bundle metaData;

    public SDKParams(Bundle metaData) {
        this.metaData = metaData;
    }

    /** The value as text: a number given in the manifest comes back as its text; null when absent. */
    public String getString(String key) {
        Object value = metaData.get(key);
        return value == null ? null : String.valueOf(value);
    }
}
