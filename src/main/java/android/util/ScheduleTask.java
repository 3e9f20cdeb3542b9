/*
 * Runs a Job now and optionally again after a fixed delay, up to a retry limit, on a shared
 * background handler. Each task registers itself in a static list on construction. setJob runs the
 * job at once, and postTask queues a message that either schedules the next run or removes the
 * task. handleNetWorkChanged records a loss of network, which stops repeats, and on recovery
 * queues a message that reruns every registered job.
 */
package android.util;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScheduleTask implements Handler.Callback {

    public static final int REPEAT = 0;
    private static final String JOB_REPEAT = "job_repeat";
    //重复任务
    private static final int SCHECULE_REPEAT_WHAT = 1;
    //网络链接恢复时重新开始任务
    private static final int SCHECULE_RESTART_TASK_WHAT = 2;

    private static ThreadedHandler handler = ThreadedHandler.create("ScheduleTask", 10);

    /**
     * Copy-on-write list: iterating it in the restart loop is unaffected by concurrent adds and
     * removes.
     */
    private static List<ScheduleTask> tasks = new CopyOnWriteArrayList<ScheduleTask>();
    private static boolean networkInactive = false;

    private Job myJob;
    private int timeout = 0;
    private int maxRetry = REPEAT;
    /**
     * Counts runs started or scheduled; it is compared with maxRetry to decide when to stop
     * repeating.
     */
    private int count = 0;

    public ScheduleTask(int timeoutSecond, int maxretry) {
        // Converts seconds to the milliseconds that postDelayed expects.
        this.timeout = timeoutSecond * 1000;
        this.maxRetry = maxretry;
        tasks.add(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case SCHECULE_REPEAT_WHAT: {
                boolean isrepeat = msg.getData().getBoolean(JOB_REPEAT);
                ScheduleTask task = (ScheduleTask) msg.obj;
                if (task != null) {
                    if (isrepeat) {
                        // Example with maxRetry 3: setJob makes count 1, repeats raise it to 2 and
                        // then 3, and the next check 3 < 3 fails, so the job runs three times.
                        if (task.shouldRepeat()) {
                            task.postJob();
                        }
                    } else {
                        // A non-repeat message ends the task: it leaves the list and its job is
                        // cleared, so later restarts and pending runs skip it.
                        tasks.remove(task);
                        task.myJob = null;
                    }
                }
                break;
            }
            case SCHECULE_RESTART_TASK_WHAT: {
                // Skipped if the network dropped again before this message was handled.
                if (!networkInactive) {
                    for (ScheduleTask st : tasks) {
                        if (st != null && st.myJob != null) {
                            st.count++;
                            st.myJob.doJob(st);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    public void setJob(Job job) {
        this.myJob = job;
        if (job != null) {
            this.count++;
            job.doJob(this);
        }
    }

    public static void postTask(ScheduleTask task, boolean repeat) {
        Message msg = Message.obtain();
        msg.what = SCHECULE_REPEAT_WHAT;
        msg.obj = task;
        msg.getData().putBoolean(JOB_REPEAT, repeat);
        handler.sendMessage(msg);
    }

    public static void handleNetWorkChanged(boolean hasNetwork) {
        if (!hasNetwork) {
            networkInactive = true;
        } else if (networkInactive) {
            ScheduleTask.networkInactive = false;
            Message msg = Message.obtain();
            msg.what = SCHECULE_RESTART_TASK_WHAT;
            handler.sendMessage(msg);
        }
    }

    Runnable job = new Runnable() {
        @Override
        public void run() {
            if (myJob != null)
                myJob.doJob(ScheduleTask.this);
        }
    };

    private void postJob() {
        // Removing any pending run first keeps at most one delayed run per task.
        handler.removeCallbacks(job);
        if (myJob != null) {
            this.count++;
            handler.postDelayed(job, timeout);
        }
    }


    /**
     * 判断是否需要开启重复计时功能
     *
     * @return boolean
     */
    private boolean shouldRepeat() {
        if (networkInactive) {
            return false;
        } else {
            // REPEAT (0) means there is no limit.
            return maxRetry == REPEAT || (count < maxRetry);
        }
    }

    /**
     * 定时执行的任务
     */
    public interface Job {
        /**
         * 执行任务
         *
         * @param task 所属的调度任务
         */
        void doJob(ScheduleTask task);
    }
}
