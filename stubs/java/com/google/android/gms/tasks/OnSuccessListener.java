/*
 * Stand-in for Google Play services tasks: only the members that this app calls.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
