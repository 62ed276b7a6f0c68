/*
 * Keeps one shared instance that prevents insertions from overlapping. insertScte starts a
 * countdown delivered on the main thread and then issues the native insertion request, and the
 * countdown passes each remaining-seconds value to the registered listeners. remainingSeconds is
 * the shared state: while it is non-zero, new insertions are refused and isAdPlaying reports true,
 * and it returns to zero at the countdown's last value or when stopCountdown runs.
 */
package com.android.vcamera.internal;

import androidx.annotation.NonNull;

import com.gardario.android.engine.TVUEngine;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Requests SCTE insertion and counts down, once per second, while the inserted ad plays.
 */
public class ScteInsertionHelper {
    private static final String TAG = "TVUSCTEHelper";

    /**
     * Defaults passed by requestDefaultScte; a value of 120000 ms gives a 120-second countdown.
     */
    private final int insertIntervalMs = 2000;
    private final int countdownTimeoutMs = 120000;

    private List<ScteCountdownListener> listeners;
    private Disposable countdownDisposable;
    /**
     * Seconds left in the current countdown; zero means no countdown is running.
     */
    private int remainingSeconds = 0;

    private ScteInsertionHelper() {
        listeners = new ArrayList<>();
    }

    public static ScteInsertionHelper getInstance() {
        return HelperHolder.get();
    }

    private static class HelperHolder {
        /**
         * Created when HelperHolder is first used, and the JVM's class initialization makes that
         * thread-safe without locking.
         */
        private static final ScteInsertionHelper INSTANCE = new ScteInsertionHelper();

        private static ScteInsertionHelper get() {
            return INSTANCE;
        }
    }

    private void dispatchTick(int remainingSeconds) {
        for (ScteCountdownListener listener : listeners) {
            listener.onTick(remainingSeconds);
        }
    }

    private void dispatchFinished() {
        for (ScteCountdownListener listener : listeners) {
            listener.onFinished();
        }
    }

    private void startCountdown(int finishSeconds) {
        // interval emits 0, 1, 2 and so on a second apart, starting at once, and the map turns
        // these into seconds left. take(finishSeconds + 1) stops after 0, so 120 yields the 121
        // values 120 down to 0 over about two minutes.
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).map(aLong -> {
                    return finishSeconds - aLong;
                })
                .take(finishSeconds + 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (aLong == finishSeconds) {
                            dispatchFinished();
                        }
                        dispatchTick(aLong.intValue());
                        // Updated after the listeners run; the final value 0 clears the playing
                        // state and allows the next insertion.
                        remainingSeconds = aLong.intValue();
                    }
                }, throwable -> {
                    // Errors are only logged, and remainingSeconds keeps its last value until
                    // stopCountdown resets it.
                    Logger4.error(TAG, " count down timer error! Message = " + throwable.getMessage());
                });

    }

    public void addListener(@NonNull ScteCountdownListener listener) {
        // A listener already present by equals is ignored, so each one receives a single callback
        // per tick.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isAdPlaying(){
        return remainingSeconds > 0;
    }

    public void release(){
        stopCountdown();
        listeners.clear();
    }

    public void removeListener(@NonNull ScteCountdownListener listener) {
        listeners.remove(listener);
    }

    public void requestDefaultScte() {
        insertScte(insertIntervalMs, countdownTimeoutMs);
    }

    public void insertScte(int intervalMs, int timeoutMs) {
        // Refused while a countdown is running; the attempt is logged and dropped.
        if (remainingSeconds != 0) {
            Logger4.error(TAG, " requestInsertSCTE failed, former ads is playing. ");
            return;
        }
        // Integer division drops the sub-second part, so 120500 ms gives 120 seconds.
        remainingSeconds = timeoutMs / 1000;
        startCountdown(remainingSeconds);
        // Request scte insert
        TVUEngine.getInstance().nativeRequestInsertSCTE();
    }

    public void stopCountdown() {
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            // Listeners get a final tick of 0 only when a live countdown is cut short, and
            // remainingSeconds is reset either way.
            dispatchTick(0);
            countdownDisposable.dispose();
        }
        remainingSeconds = 0;
    }

    public interface ScteCountdownListener {
        void onTick(int remainingSeconds);

        /**
         * Optional; implementers need to handle only onTick.
         */
        default void onFinished() {
        }
    }

}
