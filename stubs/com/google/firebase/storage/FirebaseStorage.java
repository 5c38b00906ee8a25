// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served). The bucket
// is a local folder that the person running the app fills: the system property
// "firebase.storage.dir" names it. Without it the bucket cannot be reached and every request fails,
// as it does offline.
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;
import java.io.File;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    /**
     * The app is ignored and every app gets the one shared instance, whereas Firebase keeps an
     * instance per app.
     */
    public static FirebaseStorage getInstance(FirebaseApp app) {
        return instance;
    }

    static File bucket() {
        String dir = System.getProperty("firebase.storage.dir");
        return dir == null ? null : new File(dir);
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
