package com.android.vcamera.internal;

/**
 * Progress of one producer upload: the uploaded file's name, the program it goes to and the
 * percentage sent.
 */
public class UploadProgress {

    private String fileName;
    private String programName;
    private int progress;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
