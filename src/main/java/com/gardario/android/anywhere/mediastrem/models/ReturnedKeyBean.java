/*
 * Carries a key and a validity flag mapped from JSON by Gson, with hand-written accessors and a
 * readable toString.
 */
package com.gardario.android.anywhere.mediastrem.models;

import com.google.gson.annotations.SerializedName;

public class ReturnedKeyBean {

    @SerializedName("key")
    private String key;
    /**
     * A primitive boolean, so a missing "valid" key leaves it false rather than null.
     */
    @SerializedName("valid")
    private boolean valid;

    public String getKey() {
        return key;
    }

    public boolean isValid() {
        return valid;
    }

    public void setKey(String key) {

        this.key = key;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        // Wraps the key in single quotes, so an empty key prints as '' and a null one as 'null'.
        return "ReturnedKeyBean{" +
                "key='" + key + '\'' +
                ", valid=" + valid +
                '}';
    }
}
