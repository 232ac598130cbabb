// Replacement for Firebase Storage's upload (see FirebaseStorage): a Task of the Tasks API that
// hands every call to the task of the finished write.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/**
 * Unlike Firebase's UploadTask, this one has no progress, pause or cancel support, and it is
 * already finished when created.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
    }

    private final Task<TaskSnapshot> upload;

    UploadTask(Task<TaskSnapshot> upload) {
        this.upload = upload;
    }

    @Override public boolean isComplete() { return upload.isComplete(); }
    @Override public boolean isSuccessful() { return upload.isSuccessful(); }
    @Override public boolean isCanceled() { return upload.isCanceled(); }
    @Override public TaskSnapshot getResult() { return upload.getResult(); }
    @Override public <X extends Throwable> TaskSnapshot getResult(Class<X> type) throws X { return upload.getResult(type); }
    @Override public Exception getException() { return upload.getException(); }

    @Override public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        upload.addOnSuccessListener(listener);
        return this;
    }

    @Override public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        upload.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        upload.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override public UploadTask addOnFailureListener(OnFailureListener listener) {
        upload.addOnFailureListener(listener);
        return this;
    }

    @Override public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        upload.addOnFailureListener(executor, listener);
        return this;
    }

    @Override public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        upload.addOnFailureListener(activity, listener);
        return this;
    }

    @Override public UploadTask addOnCompleteListener(OnCompleteListener<TaskSnapshot> listener) {
        upload.addOnCompleteListener(listener);
        return this;
    }
}
