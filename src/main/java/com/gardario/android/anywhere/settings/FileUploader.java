package com.gardario.android.anywhere.settings;

import java.util.List;

/**
 * Takes the uploads chosen in ChooseReceiverDialog: files sent to an online receiver, and the
 * names already queued, so a producer upload never repeats one.
 */
public interface FileUploader {

    void startUploads(List<String> paths, String receiverName, String fileName);

    boolean containsFileName(String fileName);
}
