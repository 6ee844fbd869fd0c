package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

// Stands in for Play services' PendingResult: holds a result that is already known and hands it to the
// callback on the main looper.
public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
