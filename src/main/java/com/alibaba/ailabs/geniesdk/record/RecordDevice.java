/*
 * Drives one record device from a background worker thread, which the constructor starts, and
 * feeds the audio it reads to a consumer. Callers set a pending command under mLock through
 * start() or stop() and then notify the worker. The worker's check() takes that command once and
 * resets it to STATE_NORMAL. Depending on the command, it waits, returns to run(), or keeps
 * reading buffers until a new command arrives. run() initialises the device before its loop, and
 * stops and deinitialises it once mIsDestroy is true.
 */
package com.alibaba.ailabs.geniesdk.record;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class RecordDevice implements IAGRecordProducer, Runnable
{

    private static final String TAG = "RecordDevice";

    private static final int    STATE_UNKNOWN = -1;     //未知
    private static final int    STATE_NORMAL = 0;       //空闲状态
    private static final int    STATE_WAKEUP = 1;       //唤醒状态
    private static final int    STATE_VAD_END = 2;      //vadend
    private static final int    STATE_ENABLE = 3;       //使能/去使能

    /**
     * Recording limit after a wake-up, in milliseconds as measured by
     * SystemClock.elapsedRealtime(), so 10000 is 10 seconds.
     */
    private static final int    RECORD_SUM_MAX = 10000;

    private IAGRecordConsumer mListener;

    private IRecordDevice       mDevice;
    private Thread              mThread;
    private byte[]              mBuffer;

    private volatile boolean    mIsDestroy;
    private volatile boolean    mIsEnable;

    /**
     * Tracks whether the device was told to start, so repeated start or stop requests reach the
     * device only once.
     */
    private boolean             mIsRecording;
    private int                 mMode;
    /**
     * Set only on a wake-up in mode 2, so the timeout in check() applies only in that mode; 0
     * means no timeout is pending.
     */
    private long                mWakeupTime;

    private final Object        mLock = new Object();
    /**
     * Pending command for the worker, written under mLock; STATE_NORMAL means no command is
     * pending.
     */
    private volatile int        mNextState;
    private volatile WakeUpInfo mTmpWakeUpInfo;
    private long                mRecordSumMax;
    private int                 mSessionId;

    /**
     * The worker thread starts here, so the device's init() runs on that thread right after
     * construction.
     */
    public RecordDevice(Context context, IRecordDevice device, int bufSize, int mode)
    {
        mDevice = device;
        mBuffer = new byte[bufSize];
        mIsEnable = true;
        mIsDestroy = false;
        mIsRecording = false;
        mNextState = STATE_UNKNOWN;

        mSessionId = -1;

        mMode = mode;
        mRecordSumMax = RECORD_SUM_MAX;

        init();
    }

    private void init()
    {
        if (null == mThread)
        {
            mThread = new Thread(this);
            mThread.start();
        }

        Log.e(TAG,"init");
    }

    public int start()
    {
        Log.e(TAG,"start");

        // Holding the lock keeps this start from racing the read loop's own startRecording() call.
        synchronized (mLock) {
            mNextState = STATE_WAKEUP;
            startRecording();
        }
        // The state is set before notifying, so a worker that has not yet reached wait() still
        // sees the command and does not block.
        notifyEvent();
        return 0;
    }

    public int stop()
    {
        Log.e(TAG,"stop");

        synchronized (mLock) {
            mNextState = STATE_VAD_END;
            mTmpWakeUpInfo = null;
            stopRecording();
        }

        notifyEvent();

        return 0;
    }

    public void setConsumer(IAGRecordConsumer listener)
    {
        mListener = listener;
    }

    public IAGRecordConsumer getInputDeviceListener()
    {
        return mListener;
    }

    private void waitEvent()
    {
        synchronized (mLock) {
            Log.e(TAG,"wait event");
            // Waits only while no command is pending, so a start() or stop() that arrived before
            // this point is not lost.
            if (STATE_NORMAL == mNextState) {
                try {
                    mLock.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void notifyEvent()
    {
        synchronized (mLock) {
            Log.e(TAG,"send notify event");
            try {
                mLock.notifyAll();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when destroyed, 0 when run() should stop the device and wait, and 1 when run()
     * should call check() again at once.
     */
    private int check()
    {
        int cmd = -1;
        synchronized (mLock) {
            cmd = mNextState;
            // Consumes the command, so later calls see STATE_NORMAL until start() or stop() sets a
            // new one.
            mNextState = STATE_NORMAL;

            WakeUpInfo wakeUpInfo = mTmpWakeUpInfo;
            mTmpWakeUpInfo = null;

            if (mIsDestroy) {
                Log.e(TAG,"quit record");
                return -1;
            }

            if (!mIsEnable) {
                Log.e(TAG,"forbidden record");
                return 0;
            }
        }

        IAGRecordConsumer listener = getInputDeviceListener();

        if (cmd == STATE_UNKNOWN) {
            Log.e(TAG,"nothing");
            return 0;
        } else if (cmd == STATE_WAKEUP) {
            if (mMode == 2) {
                mWakeupTime = SystemClock.elapsedRealtime();
            }
            Log.e(TAG,"wake up");
            // Returning 1 makes run() call check() again; the state is now STATE_NORMAL, so that
            // call enters the read loop.
            return 1;
        } else if (cmd == STATE_VAD_END) {
            Log.e(TAG,"vad end, time = "+(SystemClock.elapsedRealtime()-mWakeupTime));
            // Blocks until the next start() or stop(), whose command the following check() then
            // handles.
            waitEvent();
            return 1;
        } else if (cmd == STATE_ENABLE && mMode == 2) {
            Log.e(TAG, "enable to stop record");
            return 0;
        }
        // Reached for STATE_NORMAL, or for STATE_ENABLE outside mode 2; reads buffer after buffer
        // until a new command is pending.
        do {
            synchronized (mLock) {
                if (mNextState != STATE_NORMAL) {
                    break;
                }
                // Does nothing if the device is already recording, and retries on each pass if an
                // earlier start threw.
                startRecording();
            }
            IRecordDevice dev = mDevice;

            int len = 0;
            try {
                len = dev.read(mBuffer, 0, mBuffer.length);
                Log.e(TAG,"read record  len = "+len);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (len > 0) {
                listener.feed(mBuffer, len);
            } else {
                Log.e(TAG,"read record data error, len = "+len);
            }

            // Example: a wake-up at elapsed 5000 ms stops recording once the clock passes 15000.
            // stop() queues STATE_VAD_END, and returning 0 makes run() stop the device and wait.
            if (mWakeupTime > 0 && (mWakeupTime + mRecordSumMax) < SystemClock.elapsedRealtime()) {
                stop();
                Log.e(TAG,"timeout record, time = "+(SystemClock.elapsedRealtime()-mWakeupTime));
                mWakeupTime = 0;
                if (mMode == 2)
                    return 0;
            }
        } while (mNextState == STATE_NORMAL);
        return 1;
    }

    /**
     * Called from run() only when recording is disabled; device errors are printed and ignored.
     */
    private void releaseRecording() {
        Log.e(TAG, "release recording");
        try {
            mDevice.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecording() {
        try {
            IRecordDevice dev = mDevice;
            if (mIsRecording) {
                mIsRecording = false;
                dev.stopRecording();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startRecording() {
        if (!mIsRecording) {
            try {
                IRecordDevice dev = mDevice;
                dev.startRecording();
                // Set only after a successful start, so a failed start is tried again later.
                mIsRecording = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {

        // The device is initialised on the worker thread before any read; if this fails, the error
        // is printed and the loop still runs.
        IRecordDevice dev = mDevice;
        try {
            dev.init();
        } catch (Exception e) {
            e.printStackTrace();
        }

        do
        {
            int ret = check();
            // A 0 result means idle: the device is stopped, released if recording is disabled, and
            // the thread sleeps until notified.
            if (0 == ret){
                stopRecording();
                if(!mIsEnable)
                {
                    releaseRecording();
                }
                waitEvent();
            }
        } while (!mIsDestroy);

        // After the loop ends, the device is stopped and then deinitialised on this same thread.
        stopRecording();

        try {
            dev.deinit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
