// Replacement for Firebase Storage's object reference (see FirebaseStorage).
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public UploadTask putBytes(byte[] bytes) {
        TaskCompletionSource<UploadTask.TaskSnapshot> upload = new TaskCompletionSource<>();
        try {
            file.getParentFile().mkdirs();
            // Written on the calling thread before returning, unlike Firebase's background upload.
            Files.write(file.toPath(), bytes);
            upload.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException e) {
            upload.setException(e);
        }
        return new UploadTask(upload.getTask());
    }

    /** The stored object's file; fails when nothing was stored here. */
    public Task<Uri> getDownloadUrl() {
        // A file: Uri here, not Firebase's https download URL.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.forException(new FileNotFoundException("Object does not exist at location: " + file));
    }
}
