package com.gardario.android.anywhere.model;

import java.util.List;

/**
 * Pairs a DST name with a list of NtpTimeLockBean entries. The setter stores the given list
 * reference without copying, so later changes to that list show through the getter.
 */
public class NtpConfigurationSaveBean {
    private String dstName;
    private List<NtpTimeLockBean> ntpTimeLockBeans;

    public String getDstName() {
        return dstName;
    }

    public List<NtpTimeLockBean> getNtpTimeLockBeans() {
        return ntpTimeLockBeans;
    }

    public void setDstName(String dstName) {
        this.dstName = dstName;
    }

    public void setNtpTimeLockBeans(List<NtpTimeLockBean> ntpTimeLockBeans) {
        this.ntpTimeLockBeans = ntpTimeLockBeans;
    }
}
