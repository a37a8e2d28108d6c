package com.solneto.wordeditor.ui.filechooser.mediastore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * File types the chooser can look for. fileExtensions are without the dot ("docx"), onlyExtensions
 * with it (".docx").
 */
public enum FileTypeEnum {
    Docx(Collections.singletonList("docx"));

    private final List<String> fileExtensions;

    FileTypeEnum(List<String> fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public List<String> getFileExtensions() {
        return fileExtensions;
    }

    public List<String> getOnlyExtensions() {
        List<String> list = new ArrayList<>();
        for (String extension : fileExtensions) {
            list.add("." + extension);
        }
        return list;
    }
}
