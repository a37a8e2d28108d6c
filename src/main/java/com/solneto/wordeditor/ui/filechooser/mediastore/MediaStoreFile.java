/*
 * Holds one MediaStore result; each setter returns this, so a file is filled in one chained
 * expression.
 */
package com.solneto.wordeditor.ui.filechooser.mediastore;

import android.net.Uri;

/**
 * One file found in the MediaStore. The setters return this, so a file is built in one chain.
 */
public class MediaStoreFile {
    private String fileName;
    private String filePath;
    private long fileSize;
    private long fileTime;
    private Uri uri;
    private String fileExtension;

    /**
     * filePath is the only field with a getter, so the other fields can be set but not read back.
     */
    public String getFilePath() {
        return filePath;
    }

    public MediaStoreFile setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public MediaStoreFile setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public MediaStoreFile setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public MediaStoreFile setFileTime(long fileTime) {
        this.fileTime = fileTime;
        return this;
    }

    public MediaStoreFile setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public MediaStoreFile setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
        return this;
    }
}
