/*
 * Plays a short beep through a MediaPlayer and vibrates for the scanner. All player work
 * (building, starting and releasing) is posted to a dedicated handler thread, and the player field
 * is only changed while holding this object's monitor. The constructor starts that thread and
 * calls updateRingerState, which prepares the player only in normal ringer mode. shutDown posts a
 * release, then quits the thread and waits briefly for it to finish.
 */
package com.android.vcamera.internal;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.gardario.android.anywhere.R;

import java.io.Closeable;

/**
 * Manages beeps and vibrations for the scanner.
 */
public final class BeepManager implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, Closeable {

  private static final String TAG = "BeepManager";
  private static final long VIBRATE_DURATION_MS = 200L;
  private static final float BEEP_VOLUME = 0.10f;

  private final Activity activity;

  private MediaPlayer mediaPlayer;
  private boolean ringerModeOn;
  private boolean vibrateOnBeep;
  private HandlerThread beepThread;
  private Handler beepHandler;

  public BeepManager(Activity activity) {
    this.activity = activity;
    this.mediaPlayer = null;

    beepThread = new HandlerThread("Thread-BeepManager");
    beepThread.start();
    beepHandler = new Handler(beepThread.getLooper());

    updateRingerState();
  }

  /**
   * Returns null on any failure, after releasing the partly built player. Once the asset
   * descriptor is opened, it is closed on both success and failure.
   */
  private MediaPlayer buildMediaPlayer(Context context) {
    MediaPlayer player = new MediaPlayer();
    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
    try {
      AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.tvu_scan_beep);
      try {
        player.setDataSource(
            file.getFileDescriptor(), file.getStartOffset(), file.getLength());
        player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
        player.prepare();
      } finally {
        file.close();
      }
      return player;
    } catch (Exception error) {
      Logger4.warn(TAG, "buildMediaPlayer, error = " + error.getMessage());
      player.release();
      return null;
    }
  }

  private void releaseMediaPlayer() {
    synchronized (this) {
      if (mediaPlayer != null) {
        try {
          if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
          }
          mediaPlayer.release();
        } catch (Exception error) {
          Logger4.warn(TAG, "close: stop MediaPlayer error = " + error.getMessage());
        } finally {
          mediaPlayer = null;
        }
      }
    }
  }

  /**
   * Acts only when the player that reported the error is still the current one. A player that has
   * already been replaced is left untouched.
   */
  private void releasePlayer(MediaPlayer player) {
    synchronized (this) {
      if (player == mediaPlayer) {
        player.release();
        mediaPlayer = null;
      }
    }
  }

  private void playBeepSound() {
    // On a failed start, rebuild the player and try once more.
    synchronized (this) {
      try {
        // If no player exists, because it was never prepared or was cleared after an error,
        // nothing plays and no rebuild is tried.
        if (mediaPlayer != null) {
          mediaPlayer.start();
        }
      } catch (IllegalStateException error) {
        Logger4.warn(TAG, "playBeepSound error: " + error.getMessage());
        mediaPlayer = buildMediaPlayer(activity);
        if (mediaPlayer != null) {
          mediaPlayer.start();
        }
      }
    }
  }

  private void prepareBeepPlayer() {
    synchronized (this) {
      if (mediaPlayer == null) {
        mediaPlayer = buildMediaPlayer(activity);
      }
    }
  }

  private static boolean isRingerModeNormal(Context context) {
    AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    return manager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
  }

  @Override
  public void close() {
    beepHandler.post(this::releaseMediaPlayer);
  }

  /**
   * Uses the ringer state cached by the last updateRingerState call. vibrateOnBeep is always true
   * after that call, so the device vibrates on every beep.
   */
  public void playBeepAndVibrate() {
    if (ringerModeOn) {
      beepHandler.post(this::playBeepSound);
    }
    if (vibrateOnBeep) {
      Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
      vibrator.vibrate(VIBRATE_DURATION_MS);
    }
  }

  public void shutDown() {
    close();

    // quitSafely lets the release posted by close() run before the looper stops. join then waits
    // at most 500 ms.
    beepThread.quitSafely();
    try {
      beepThread.join(500);
    } catch (InterruptedException e) {
      // Restores the interrupt flag so that callers further up can still see the interruption.
      Thread.currentThread().interrupt();
      Logger4.warn(TAG, "shutDown: exception error = " + e.getMessage());
    } finally {
      // Methods that post work must not be called after this point, because the handler is cleared
      // here.
      beepThread = null;
      beepHandler = null;
    }
  }

  public void updateRingerState() {
    ringerModeOn = isRingerModeNormal(activity);
    vibrateOnBeep = true;

    // Prepares a player only when none exists yet. The build itself runs on the beep thread, so
    // this call returns before the player is ready.
    if (ringerModeOn && mediaPlayer == null) {
      activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
      beepHandler.post(this::prepareBeepPlayer);
    }
  }

  /**
   * When the beep has finished playing, rewind to queue up another one.
   */
  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    try {
      mediaPlayer.seekTo(0);
    } catch (IllegalStateException error) {
      Logger4.warn(TAG, "onCompletion, error = " + error.getMessage());
    }
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    // release player by the handler thread
    beepHandler.post(() -> releasePlayer(mp));
    // Returning true marks the error as handled, so MediaPlayer does not call onCompletion for it.
    return true;
  }
}
