package com.gardario.android.anywhere.mediastrem.models;

import lombok.Data;

/**
 * Result of saving a media account: the id the account is stored under.
 */
@Data
public class AuthInfoCommonResultBean {
    private String mediaId;
}
