/*
 * Holds what the module reports for one file: its name, path, modification time, size, an optional
 * source tag and a digest that is set only after construction.
 */
package com.elrovex.uniplugin_fileutils.model;

/**
 * One file as the module reports it to the page.
 */
public class FileEntity {
    private String name;
    private String path;
    private long lastModified;
    private String source;
    private long size;
    /**
     * Neither constructor sets this field, so it stays null until setDigest is called.
     */
    private String digest;

    public FileEntity(String name, String path, long lastModified, long size) {
        // The four-argument form leaves source null, so the source tag is only present when a
        // caller passes one.
        this(name, path, lastModified, null, size);
    }

    public FileEntity(String name, String path, long lastModified, String source, long size) {
        this.name = name;
        this.path = path;
        this.lastModified = lastModified;
        this.source = source;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getSource() {
        return source;
    }

    public long getSize() {
        return size;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
