/*
 * Drives the balance ticker while it runs. Each start command launches a worker thread that posts
 * MainActivity.randomKH to the main thread once a second through a Handler. onDestroy clears the
 * shared volatile flag, so every worker's loop ends and calls stopSelf with its own start id.
 */
package velvevo.eminerrobot.emr.velvevo;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MyService  extends Service {
    /**
     * volatile because the main thread writes it in onStartCommand and onDestroy while worker
     * threads read it.
     */
    volatile boolean isStart = true;
    Handler handler;
    @Override
    public void onDestroy() {
        isStart = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        isStart = true;
        // Each start command adds another thread, and all of them share isStart, so repeated
        // starts give several ticks per second.
        Thread thread =  new Thread(new MyThreadClass(startId));
        thread.start();
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        // Created in onCreate on the main thread, so the Handler posts to the main looper, which
        // is what runOnUiThread relies on.
        handler = new Handler();
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    final class MyThreadClass implements Runnable{
        /**
         * Captured once when the runnable is built, so it is the activity that existed when the
         * service was started.
         */
        MainActivity activity = MainActivity.instance;
        int service_id;

        MyThreadClass(int service_id) {
            this.service_id = service_id;
        }

        @Override
        public void run() {
            synchronized (this){
                while(isStart){
                    try {
                        if(activity!=null){
                            isStart=true;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.randomKH();
                                }
                            });
                            // Sets the one-second interval between balance ticks.
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                stopSelf(service_id);
            }
        }
    }
}
