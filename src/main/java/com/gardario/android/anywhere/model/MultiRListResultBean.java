/*
 * Gson-mapped result with an integer ret and a list of entries, each holding an external IP string
 * and port. @SerializedName pins the JSON keys, so renaming the Java fields does not change what
 * is read.
 */
package com.gardario.android.anywhere.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiRListResultBean {

    /**
     * Defaults to 0 when the key is missing from the JSON.
     */
    @SerializedName("ret")
    private int ret;

    @SerializedName("data")
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public int getRet() {
        return ret;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public static class DataDTO {

        @SerializedName("extIpStr")
        private String extIpStr;
        /**
         * The key is "extport" with a lowercase p; a missing value reads as 0.
         */
        @SerializedName("extport")
        private int extport;

        public String getExtIpStr() {
            return extIpStr;
        }

        public int getExtport() {
            return extport;
        }

        public void setExtIpStr(String extIpStr) {
            this.extIpStr = extIpStr;
        }

        public void setExtport(int extport) {
            this.extport = extport;
        }
    }
}
