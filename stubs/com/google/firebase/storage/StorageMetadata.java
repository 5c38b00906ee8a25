// Stand-in for Firebase Cloud Storage's StorageMetadata (not served): an object's name, size and
// time of last change.
package com.google.firebase.storage;

public class StorageMetadata {
    private final String name;
    private final String path;
    private final long sizeBytes;
    private final long updatedTimeMillis;

    StorageMetadata(String name, String path, long sizeBytes, long updatedTimeMillis) {
        this.name = name;
        this.path = path;
        this.sizeBytes = sizeBytes;
        this.updatedTimeMillis = updatedTimeMillis;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSizeBytes() {
        return sizeBytes;
    }

    public long getUpdatedTimeMillis() {
        return updatedTimeMillis;
    }

    /**
     * Gives the time of last change, unlike Firebase, which reports when the object was created.
     */
    public long getCreationTimeMillis() {
        return updatedTimeMillis;
    }
}
