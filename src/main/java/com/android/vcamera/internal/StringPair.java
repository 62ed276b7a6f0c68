/*
 * Mutable holder for two strings, with package-private fields, plain getters and setters, and no
 * checks; both strings start null.
 */
package com.android.vcamera.internal;

public class StringPair {
    String first;
    String second;

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
