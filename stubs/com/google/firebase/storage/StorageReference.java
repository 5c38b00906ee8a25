// Stand-in for Firebase Cloud Storage's StorageReference (not served): a path in the local bucket
// folder that FirebaseStorage names.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference getRoot() {
        return new StorageReference("");
    }

    /**
     * Joins with one slash exactly as given, while Firebase normalises the path, dropping leading,
     * trailing and repeated slashes.
     */
    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return "/" + path;
    }

    private File file() throws IOException {
        File bucket = FirebaseStorage.bucket();
        // Both failures here are plain IOExceptions, whereas Firebase fails such tasks with a
        // StorageException that carries an error code.
        if (bucket == null || !bucket.isDirectory()) throw new IOException("The storage bucket is not reachable");
        File file = new File(bucket, path);
        if (!file.exists()) throw new FileNotFoundException("Object does not exist at location: " + getPath());
        return file;
    }

    /** The files and folders directly under this path, in name order. */
    public Task<ListResult> listAll() {
        try {
            File[] children = file().listFiles();
            List<StorageReference> items = new ArrayList<>();
            List<StorageReference> prefixes = new ArrayList<>();
            if (children != null) {
                Arrays.sort(children);
                for (File child : children) (child.isDirectory() ? prefixes : items).add(child(child.getName()));
            }
            return Tasks.forResult(new ListResult(items, prefixes));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<StorageMetadata> getMetadata() {
        try {
            File file = file();
            return Tasks.forResult(new StorageMetadata(getName(), getPath(), file.length(), file.lastModified()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    /** The object's bytes; an object larger than maxDownloadSizeBytes fails the task. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            File file = file();
            if (file.length() > maxDownloadSizeBytes) {
                return Tasks.forException(new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded."));
            }
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public String toString() {
        return "gs://local" + getPath();
    }
}
