package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

/**
 * Platform-specific data sent along when going live; Kuaishou carries its cover image here as
 * Base64 text.
 */
@Data
public class CustomDataBean {
    private String base64;
}
