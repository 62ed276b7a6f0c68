/*
 * Per-input settings: re-encode flags and codec names for video and audio, a rotation angle with
 * its flag, a trim bean with its flag, and input and output paths. The flags start false,
 * rotateDegree starts at 0, and the strings stay null until set.
 */
package com.gardario.android.anywhere.videoeditor.model;

public class OperationBean {

    private boolean vReEncode = false;
    private boolean aReEncode = false;
    private String vCodec;
    private String aCodec;
    private int rotateDegree;
    /**
     * needRotate and rotateDegree are separate fields. Setting a degree does not set the flag, and
     * the flag can be true while the degree is 0.
     */
    private boolean needRotate = false;
    private TrimBean mTrimBean;
    private boolean needTrim = false;
    private String inputFilePath;
    private String outputFilePath;

    public String getInputFilePath() {
        return inputFilePath;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public TrimBean getTrimBean() {
        // The TrimBean is created lazily and cached, so this getter never returns null and changes
        // to it stick. isNeedTrim still returns false until setNeedTrim(true) is called.
        if (mTrimBean == null) {
            mTrimBean = new TrimBean();
        }
        return mTrimBean;
    }

    public String getaCodec() {
        return aCodec;
    }

    public String getvCodec() {
        return vCodec;
    }

    public boolean isNeedRotate() {
        return needRotate;
    }

    public boolean isNeedTrim() {
        return needTrim;
    }

    public boolean isaReEncode() {
        return aReEncode;
    }

    public boolean isvReEncode() {
        return vReEncode;
    }

    public void setInputFilePath(String inputFilePath) {
        this.inputFilePath = inputFilePath;
    }

    public void setNeedRotate(boolean needRotate) {
        this.needRotate = needRotate;
    }

    public void setNeedTrim(boolean needTrim) {
        this.needTrim = needTrim;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public void setTrimBean(TrimBean mTrimBean) {
        this.mTrimBean = mTrimBean;
    }

    public void setaCodec(String aCodec) {
        this.aCodec = aCodec;
    }

    public void setaReEncode(boolean aReEncode) {
        this.aReEncode = aReEncode;
    }

    public void setvCodec(String vCodec) {
        this.vCodec = vCodec;
    }

    public void setvReEncode(boolean vReEncode) {
        this.vReEncode = vReEncode;
    }
}
