package com.elrovex.uniplugin_fileutils.filter;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders, so that they can be searched, and files whose name ends with one of the types;
 * with no types, every file.
 */
public class LFileFilter implements FileFilter {
    private final String[] mTypes;

    public LFileFilter(String[] types) {
        this.mTypes = types;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory() || mTypes == null || mTypes.length == 0) {
            return true;
        }
        for (String type : mTypes) {
            if (file.getName().endsWith(type)) {
                return true;
            }
        }
        return false;
    }
}
