/*
 * Owns a started HandlerThread and a Handler on its looper. BeaconScanner posts to it unless
 * quitting is set.
 */
package app.beacon.scan;

import android.os.Handler;
import android.os.HandlerThread;

public class WorkerThread {
  public final HandlerThread thread;
  public final Handler handler;
  public boolean quitting;

  public WorkerThread(String name, int priority) {
    thread = new HandlerThread(name, priority);
    // The thread must be started first, because getLooper() waits for the looper to exist.
    thread.start();
    handler = new Handler(thread.getLooper());
    quitting = false;
  }

  public void quit() {
    thread.quitSafely();
    // quitSafely lets messages already due run and drops delayed ones. The flag then makes
    // BeaconScanner stop posting.
    quitting = true;
  }

}
