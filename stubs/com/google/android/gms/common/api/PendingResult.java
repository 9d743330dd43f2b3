// Stand-in for Google Play services (not served here): the answer to a call, handed to its
// callback later on the main looper, in the order the callbacks were set.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/**
 * Only setResultCallback is kept; Play services' PendingResult also offers await and cancel.
 */
public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
