/*
 * Delays text-change notifications until typing pauses. Each afterTextChanged cancels the pending
 * AsyncTask and starts a new one that sleeps delayMillis, then hands the Editable to
 * onDebouncedChange on the main thread. A cancelled task never reaches onPostExecute, so only the
 * last edit of a burst is delivered.
 */
package com.daltaren.dating.utils;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

public abstract class DebouncedTextWatcher implements TextWatcher {

    private long delayMillis;
    private DebounceTask pendingTask;

    public DebouncedTextWatcher(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public abstract void onDebouncedChange(Editable editable);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // NOP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // NOP
    }

    public void afterTextChanged(Editable editable) {
        synchronized (this) {
            if (pendingTask != null) {
                // cancel(true) interrupts the sleeping thread; the interrupt is swallowed below,
                // and AsyncTask skips onPostExecute for cancelled tasks.
                pendingTask.cancel(true);
            }

            pendingTask = new DebounceTask();
            pendingTask.execute(editable);
        }
    }

    private class DebounceTask extends AsyncTask<Editable, Void, Editable> {
        @Override
        protected Editable doInBackground(Editable... editables) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // NOP
            }

            // Returns the same Editable instance, which holds the field's current text rather than
            // a snapshot from when the task started.
            return editables[0];
        }

        @Override
        protected void onPostExecute(Editable e) {
            super.onPostExecute(e);
            onDebouncedChange(e);
        }
    }

}
