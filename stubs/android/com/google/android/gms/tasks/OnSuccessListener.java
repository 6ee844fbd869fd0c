package com.google.android.gms.tasks;

// Stands in for Play services' OnSuccessListener.
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
