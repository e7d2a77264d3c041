// Stand-in for com.google.firebase.storage.StorageReference: one path of the in-memory file store; its download URL
// is memory://storage/<path>.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileNotFoundException;

public class StorageReference {

    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder out = new StringBuilder(path);
        for (String s : pathString.split("/")) {
            if (!s.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(s);
            }
        }
        return new StorageReference(out.toString());
    }

    public UploadTask putBytes(byte[] bytes) {
        synchronized (FirebaseStorage.FILES) {
            FirebaseStorage.FILES.put(path, bytes.clone());
        }
        return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
    }

    public Task<Uri> getDownloadUrl() {
        synchronized (FirebaseStorage.FILES) {
            if (!FirebaseStorage.FILES.containsKey(path)) {
                // A missing file fails with FileNotFoundException here. Firebase Storage fails
                // with a StorageException whose code says the object was not found.
                return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + path));
            }
        }
        return Tasks.forResult(new Uri.Builder().scheme("memory").authority("storage").path(path).build());
    }
}
