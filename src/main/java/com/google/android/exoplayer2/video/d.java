package com.google.android.exoplayer2.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Choreographer;
import android.view.WindowManager;

/**
 * Makes adjustments to frame release timestamps to attempt to achieve smooth playback.
 */
@TargetApi(16)
public final class d {

  private final boolean b;
  private final a_2 a;
  private final long c;
  private final long d_3;

  private boolean h;
  private long e;
  private long g;
  private long f;

  private long j;
  private long i;
  private long k;

  public d() {
    this(-1.0, false);
  }

  public d(Context context) {
    this(a(context), true);
  }

  private d(double defaultRefreshRate, boolean enableChoreographerVsync) {
    this.b = enableChoreographerVsync;
    if (enableChoreographerVsync) {
      a = a_2.a();
      // Vsync period in ns: 60 Hz gives 1E09 / 60 = 16,666,666.
      c = (long) (1E09 / defaultRefreshRate);
      // 80% of a vsync period: 13,333,332 ns at 60 Hz. Subtracted from the snapped time so the
      // frame is released ahead of its vsync.
      d_3 = (c * 80) / 100;
    } else {
      a = null;
      c = -1;
      d_3 = -1;
    }
  }

  /**
   * Drops the current synchronization and starts receiving vsync timestamps.
   */
  public void a() {
    h = false;
    if (b) {
      a.b();
    }
  }

  /**
   * Stops receiving vsync timestamps.
   */
  public void b() {
    if (b) {
      a.c();
    }
  }

  /**
   * Adjusts a frame release timestamp.
   *
   * @param releaseTimeUs The unadjusted release time of the frame.
   * @param systemTimeNs The current system time.
   * @return The adjusted release time, snapped to vsync when vsync timestamps are available.
   */
  public long a(long releaseTimeUs, long systemTimeNs) {
    // Microseconds to nanoseconds, so it can be compared with systemTimeNs.
    long releaseTime = releaseTimeUs * 1000;

    long adjustedReleaseTime = releaseTime;
    long adjustedFrameTimeNs = systemTimeNs;

    if (h) {
      // when the input timestamp changes, the last release time becomes the previous one
      if (releaseTimeUs != e) {
        // k counts distinct input timestamps since the last resync. A repeated timestamp does not
        // advance the estimate.
        k++;
        f = g;
      }

      // at least 6 frames are needed before the estimate is used
      if (k >= 6) {
        // average duration per frame since the start of the sync
        long framePlaybackDuration = releaseTime - j;
        long estimatedDuration = framePlaybackDuration / k;
        long predictedReleaseTime = f + estimatedDuration;
        // resync when the prediction drifts too far from the system clock
        if (b(predictedReleaseTime, systemTimeNs)) {
          h = false;
        } else { // in sync
          adjustedReleaseTime = predictedReleaseTime;
          // Maps the predicted media time onto the system clock, using the pair anchored at the
          // last resync.
          adjustedFrameTimeNs = i + adjustedReleaseTime - j;
        }
      } else {
        // too few frames for an estimate, fall back to the given timestamps
        if (b(releaseTime, systemTimeNs)) {
          h = false;
        }
      }
    }

    if (!h) {
      // Resync: the current frame becomes the anchor for both clocks, and the frame count
      // restarts.
      j = releaseTime;
      i = systemTimeNs;
      k = 0;
      h = true;
      c();
    }

    e = releaseTimeUs;
    g = adjustedReleaseTime;

    // 0 means no vsync has been seen yet, or the owner has stopped and cleared it. The smoothed
    // time is then returned unsnapped.
    if (a == null || a.a == 0) {
      return adjustedFrameTimeNs;
    }

    long snappedTimeNs = a(adjustedFrameTimeNs, a.a, c);
    return snappedTimeNs - d_3;
  }

  private boolean b(long predictedReleaseTime, long systemTimeNs) {
    long framePlaybackDuration = predictedReleaseTime - j;
    // Out of sync when media time and system time differ by more than 20 ms (20,000,000 ns) since
    // the anchor.
    return Math.abs(systemTimeNs - i - framePlaybackDuration) > 20000000L;
  }

  private static long a(long releaseTime, long frameTimeNanos, long vsyncDuration) {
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
  protected void c() {
    // Do nothing.
  }

  private static float a(Context context) {
    WindowManager windowManager =
        (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    return windowManager.getDefaultDisplay().getRefreshRate();
  }

  private static final class a_2 implements Handler.Callback,
      Choreographer.FrameCallback {

    /**
     * Written on the handler thread and read by the caller's thread, hence volatile.
     */
    public volatile long a;

    /**
     * One owner, one thread and one Choreographer are shared by every instance.
     */
    private static final a_2 b = new a_2();

    public static a_2 a() {
      return b;
    }

    private final HandlerThread d;
    private final Handler c;

    private Choreographer e;
    private int f;

    private a_2() {
      d = new HandlerThread("ChoreographerOwner:Handler");
      d.start();
      c = new Handler(d.getLooper(), this);
      // Choreographer.getInstance() binds to the calling thread's Looper, so it is fetched on the
      // handler thread. Messages run in order, so 0 is handled before any 1 or 2.
      c.sendEmptyMessage(0);
    }

    /**
     * Notifies the owner that it's reference is required.
     * The owner will call {@link Choreographer#postFrameCallback(Choreographer.FrameCallback)}
     * until {@link #c()} is called.
     */
    public void b() {
      c.sendEmptyMessage(1);
    }

    /**
     * Notifies the owner that it's reference is no longer required.
     */
    public void c() {
      c.sendEmptyMessage(2);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
      this.a = frameTimeNanos;
      // Re-registers with a 500 ms delay, so the vsync timestamp is refreshed about twice a
      // second, not every frame.
      e.postFrameCallbackDelayed(this, 500);
    }

    @Override
    public boolean handleMessage(Message message) {
      switch (message.what) {
        case 0:
          d();
          return true;
        case 1:
          e();
          return true;
        case 2:
          f();
          return true;
        default:
          return false;
      }
    }

    private void d() {
      e = Choreographer.getInstance();
    }
    
    private void e() {
      // Reference count: only the first request registers the callback.
      f++;
      if (f == 1) e.postFrameCallback(this);
    }
    
    private void f() {
      f--;
      if (f == 0) {
        e.removeFrameCallback(this);
        // Reset so that callers stop snapping once nobody holds a reference.
        a = 0;
      }
    }
    
  }

}
