package com.google.android.exoplayer2.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Makes adjustments to frame release timestamps to attempt to achieve smooth playback.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class VideoFrameReleaseTimeHelper {

  private final boolean enableChoreographerVsync;
  private final VSyncSampler vsyncSampler;
  private final long vsyncDurationNs;
  private final long vsyncOffsetNs;

  private boolean haveSync;
  private long lastReleaseTimeUs;
  private long lastAdjustedReleaseTimeNs;
  private long previousAdjustedReleaseTimeNs;

  private long syncReleaseTimeNs;
  private long syncSystemTimeNs;
  private long frameCount;

  public VideoFrameReleaseTimeHelper() {
    this(-1.0, false);
  }

  public VideoFrameReleaseTimeHelper(Context context) {
    this(getDefaultDisplayRefreshRate(context), true);
  }

  private VideoFrameReleaseTimeHelper(double defaultRefreshRate, boolean enableChoreographerVsync) {
    this.enableChoreographerVsync = enableChoreographerVsync;
    if (enableChoreographerVsync) {
      vsyncSampler = VSyncSampler.getInstance();
      // Vsync period in ns: 60 Hz gives 1E09 / 60 = 16,666,666.
      vsyncDurationNs = (long) (1E09 / defaultRefreshRate);
      // 80% of a vsync period: 13,333,332 ns at 60 Hz. Subtracted from the snapped time so the
      // frame is released ahead of its vsync.
      vsyncOffsetNs = (vsyncDurationNs * 80) / 100;
    } else {
      vsyncSampler = null;
      vsyncDurationNs = -1;
      vsyncOffsetNs = -1;
    }
  }

  /**
   * Drops the current synchronization and starts receiving vsync timestamps.
   */
  public void enable() {
    haveSync = false;
    if (enableChoreographerVsync) {
      vsyncSampler.addObserver();
    }
  }

  /**
   * Stops receiving vsync timestamps.
   */
  public void disable() {
    if (enableChoreographerVsync) {
      vsyncSampler.removeObserver();
    }
  }

  /**
   * Adjusts a frame release timestamp.
   *
   * @param releaseTimeUs The unadjusted release time of the frame.
   * @param systemTimeNs The current system time.
   * @return The adjusted release time, snapped to vsync when vsync timestamps are available.
   */
  public long adjustReleaseTime(long releaseTimeUs, long systemTimeNs) {
    // Microseconds to nanoseconds, so it can be compared with systemTimeNs.
    long releaseTime = releaseTimeUs * 1000;

    long adjustedReleaseTime = releaseTime;
    long adjustedFrameTimeNs = systemTimeNs;

    if (haveSync) {
      // when the input timestamp changes, the last release time becomes the previous one
      if (releaseTimeUs != lastReleaseTimeUs) {
        // frameCount counts distinct input timestamps since the last resync. A repeated timestamp
        // does not advance the estimate.
        frameCount++;
        previousAdjustedReleaseTimeNs = lastAdjustedReleaseTimeNs;
      }

      // at least 6 frames are needed before the estimate is used
      if (frameCount >= 6) {
        // average duration per frame since the start of the sync
        long framePlaybackDuration = releaseTime - syncReleaseTimeNs;
        long estimatedDuration = framePlaybackDuration / frameCount;
        long predictedReleaseTime = previousAdjustedReleaseTimeNs + estimatedDuration;
        // resync when the prediction drifts too far from the system clock
        if (isDriftTooLarge(predictedReleaseTime, systemTimeNs)) {
          haveSync = false;
        } else { // in sync
          adjustedReleaseTime = predictedReleaseTime;
          // Maps the predicted media time onto the system clock, using the pair anchored at the
          // last resync.
          adjustedFrameTimeNs = syncSystemTimeNs + adjustedReleaseTime - syncReleaseTimeNs;
        }
      } else {
        // too few frames for an estimate, fall back to the given timestamps
        if (isDriftTooLarge(releaseTime, systemTimeNs)) {
          haveSync = false;
        }
      }
    }

    if (!haveSync) {
      // Resync: the current frame becomes the anchor for both clocks, and the frame count
      // restarts.
      syncReleaseTimeNs = releaseTime;
      syncSystemTimeNs = systemTimeNs;
      frameCount = 0;
      haveSync = true;
      onSynced();
    }

    lastReleaseTimeUs = releaseTimeUs;
    lastAdjustedReleaseTimeNs = adjustedReleaseTime;

    // 0 means no vsync has been seen yet, or the owner has stopped and cleared it. The smoothed
    // time is then returned unsnapped.
    if (vsyncSampler == null || vsyncSampler.sampledVsyncTimeNs == 0) {
      return adjustedFrameTimeNs;
    }

    long snappedTimeNs =
        closestVsync(adjustedFrameTimeNs, vsyncSampler.sampledVsyncTimeNs, vsyncDurationNs);
    return snappedTimeNs - vsyncOffsetNs;
  }

  private boolean isDriftTooLarge(long predictedReleaseTime, long systemTimeNs) {
    long framePlaybackDuration = predictedReleaseTime - syncReleaseTimeNs;
    // Out of sync when media time and system time differ by more than 20 ms (20,000,000 ns) since
    // the anchor.
    return Math.abs(systemTimeNs - syncSystemTimeNs - framePlaybackDuration) > 20000000L;
  }

  private static long closestVsync(long releaseTime, long frameTimeNanos, long vsyncDuration) {
    // Division truncates, so snappedTimeNanos may lie on either side of releaseTime. Example:
    // frame 0, period 16, release 40 gives count 2 and snapped 32. The neighbours are 32 and 48,
    // both 8 away, and a tie returns the earlier one, 32.
    long vsyncCount = (releaseTime - frameTimeNanos) / vsyncDuration;
    long snappedTimeNanos = frameTimeNanos + (vsyncDuration * vsyncCount);
    long snappedBeforeNs;
    long snappedAfterNs;
    if (releaseTime <= snappedTimeNanos) {
      snappedBeforeNs = snappedTimeNanos - vsyncDuration;
      snappedAfterNs = snappedTimeNanos;
    } else {
      snappedBeforeNs = snappedTimeNanos;
      snappedAfterNs = snappedTimeNanos + vsyncDuration;
    }

    long snappedAfterDiff = snappedAfterNs - releaseTime;
    long snappedBeforeDiff = releaseTime - snappedBeforeNs;
    return snappedAfterDiff < snappedBeforeDiff ? snappedAfterNs : snappedBeforeNs;
  }

  /**
   * Called when the synchronization is acquired.
   */
  protected void onSynced() {
    // Do nothing.
  }

  private static float getDefaultDisplayRefreshRate(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getRefreshRate();
  }

  private static final class VSyncSampler implements Handler.Callback,
      Choreographer.FrameCallback {

    /**
     * Written on the handler thread and read by the caller's thread, hence volatile.
     */
    public volatile long sampledVsyncTimeNs;

    /**
     * One owner, one thread and one Choreographer are shared by every instance.
     */
    private static final VSyncSampler INSTANCE = new VSyncSampler();

    public static VSyncSampler getInstance() {
      return INSTANCE;
    }

    private final HandlerThread choreographerOwnerThread;
    private final Handler handler;

    private Choreographer choreographer;
    private int observerCount;

    private VSyncSampler() {
      choreographerOwnerThread = new HandlerThread("ChoreographerOwner:Handler");
      choreographerOwnerThread.start();
      handler = new Handler(choreographerOwnerThread.getLooper(), this);
      // Choreographer.getInstance() binds to the calling thread's Looper, so it is fetched on the
      // handler thread. Messages run in order, so 0 is handled before any 1 or 2.
      handler.sendEmptyMessage(0);
    }

    /**
     * Notifies the owner that it's reference is required.
     * The owner will call {@link Choreographer#postFrameCallback(Choreographer.FrameCallback)}
     * until {@link #removeObserver()} is called.
     */
    public void addObserver() {
      handler.sendEmptyMessage(1);
    }

    /**
     * Notifies the owner that it's reference is no longer required.
     */
    public void removeObserver() {
      handler.sendEmptyMessage(2);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
      this.sampledVsyncTimeNs = frameTimeNanos;
      // Re-registers with a 500 ms delay, so the vsync timestamp is refreshed about twice a
      // second, not every frame.
      choreographer.postFrameCallbackDelayed(this, 500);
    }

    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case 0:
          createChoreographerInstanceInternal();
          return true;
        case 1:
          addObserverInternal();
          return true;
        case 2:
          removeObserverInternal();
          return true;
        default:
          return false;
      }
    }

    private void createChoreographerInstanceInternal() {
      choreographer = Choreographer.getInstance();
    }
    
    private void addObserverInternal() {
      // Reference count: only the first request registers the callback.
      observerCount++;
      if (observerCount == 1) choreographer.postFrameCallback(this);
    }
    
    private void removeObserverInternal() {
      observerCount--;
      if (observerCount == 0) {
        choreographer.removeFrameCallback(this);
        // Reset so that callers stop snapping once nobody holds a reference.
        sampledVsyncTimeNs = 0;
      }
    }
    
  }

}
