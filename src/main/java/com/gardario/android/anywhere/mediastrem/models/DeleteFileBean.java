/*
 * Wraps a single id, set through its only constructor.
 */
package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

@Data
public class DeleteFileBean {
    private String id;

    public DeleteFileBean(String id) {
        this.id = id;
    }
}
