package com.android.vcamera.internal;

import com.facebook.FacebookException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Contains methods for asynchronously iterating over some collection.
 */
public class AsyncIterationHelper {
    /**
     * Private constructor; the class only offers static members.
     */
    private AsyncIterationHelper() {
    }

    /**
     * Receives the error of an asynchronous operation.
     */
    public static interface ErrorCallback {
        /**
         * Called on error.
         *
         * @param error the thrown error
         */
        public void onError(FacebookException error);
    }

    /**
     * Callback notified when an asynchronous operation completes.
     */
    public static interface CompletionCallback extends ErrorCallback {
        /**
         * Method called on completion.
         */
        public void onComplete();
    }

    /**
     * Callback for some asynchronous operation that can either succeed (and return some
     * value) or fail.
     */
    public static interface SuccessCallback extends ErrorCallback {
        /**
         * Method called on success.
         *
         * @param result result of the operation
         */
        public void onSuccess(Object result);
    }

    /**
     * Abstracts an operation that executes asynchronously.
     */
    public static interface AsyncOperation {
        /**
         * Executes the operation.
         *
         * @param input    input for the operation
         * @param callback method to call when the operation finishes
         */
        public void execute(Object input, SuccessCallback callback);
    }

    /**
     * Abstracts a collection that can be iterated asynchronously.
     *
     * @param <T> the type of the collection
     */
    public static interface AsyncCollection<T> {
        /**
         * An iterator over the elements of the collection.
         */
        public Iterator<T> iterator();

        /**
         * Gets argument (for the async callback) based on an element of the collection.
         *
         * @param t the element of the collection
         */
        public Object get(T t);

        /**
         * Applies the asynchronous results to an element of the collection.
         *
         * @param t        the element of the collection
         * @param results  results obtained from an asynchronous request taking the
         *                 element of the collection as parameter
         * @param callback method to call when the operation finishes
         */
        public void applyResult(T t, Object results, ErrorCallback callback);
    }

    /**
     * Given values produced by {@link AsyncCollection#get}, for each value, executes the specified
     * asynchronous operation, and applies its result to the original element of the
     * collection.
     *
     * @param <T>        The type of the collection of the objects.
     * @param collection abstracted collection
     * @param operation  an operation being applied to each element
     * @param finished   callback to be called on completion of processing
     */
    public static <T> void forEachAsync(
            final AsyncCollection<T> collection, AsyncOperation operation,
            final CompletionCallback finished) {
        // This variable is used for tracking that we don't call onError twice
        final ValueHolder<Boolean> isEnqueued = new ValueHolder<>(false);

        // This variable is used in order to have a single callback once the full batch has been
        // processed
        final ValueHolder<Integer> outstandingRequests = new ValueHolder<>(1);

        // The counter starts at 1, so completions that arrive during the loop cannot reach zero
        // before every element is issued. For example, 3 elements give 1 + 3 = 4, and three
        // successes plus the final call bring it to 0. An empty collection completes at once.
        final CompletionCallback completer = new CompletionCallback() {
            @Override
            public void onComplete() {
                // After any error, further completions are ignored, so finished.onComplete is
                // never called.
                if (!isEnqueued.value) {
                    if ((--outstandingRequests.value) == 0) {
                        finished.onComplete();
                    }
                }
            }

            @Override
            public void onError(FacebookException error) {
                // Only the first error reaches finished; later ones are dropped.
                if (isEnqueued.value) {
                    // Only report the first error.
                    return;
                }
                isEnqueued.value = true;
                finished.onError(error);
            }
        };

        // Make a copy of the original version of the collection so that it can be
        // modified during iteration
        Iterator<T> iterator = collection.iterator();
        // Iterating over this copy lets applyResult change the underlying collection.
        List<T> collectionCopy = new LinkedList<T>();
        while (iterator.hasNext()) {
            collectionCopy.add(iterator.next());
        }
        for (final T t : collectionCopy) {
            Object arg = collection.get(t);
            SuccessCallback callback = new SuccessCallback() {
                @Override
                public void onSuccess(Object result) {
                    // applyResult gets the completer as its error callback. If it reports an
                    // error, the onComplete that follows is ignored.
                    collection.applyResult(t, result, completer);
                    completer.onComplete();
                }

                @Override
                public void onError(FacebookException ex) {
                    // A failed element never decrements the counter, so the batch cannot complete
                    // normally.
                    completer.onError(ex);
                }
            };

            // Each processed object represents an outstanding request
            outstandingRequests.value++;
            // The counter is raised before execute, in case the operation finishes synchronously.
            operation.execute(arg, callback);
        }

        // Decrement our arbitrarily set outstanding requests to 1
        completer.onComplete();
    }
}
