// Stand-in for Google Play services' Tasks API: called once a task has its outcome.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
