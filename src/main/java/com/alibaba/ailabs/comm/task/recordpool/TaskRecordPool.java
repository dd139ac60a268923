/*
 * Keeps, for each package, the set of hours of day at which it was touched during about the last
 * seven days, and answers whether a given time falls in one of those hours. The full day-by-day
 * history is a TaskRecord saved as JSON in SharedPreferences. The pool map is an index derived
 * from it by initTaskPool, both on load and whenever a touch comes more than a week after a
 * package's oldest day. update writes to both structures and saves the record on a background
 * executor; isTouch reads only the pool.
 */
package com.alibaba.ailabs.comm.task.recordpool;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import com.alibaba.aligenie.wear.assistant.util.ThreadManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskRecordPool {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile TaskRecordPool instance;

    private static final String SP_POOL = "TaskRecordPool";
    /**
     * Seven days in milliseconds: 7*24*60*60*1000 = 604800000.
     */
    private static final long aWeek = 7 * 24 * 60 * 60 * 1000L;
    private static final String POOL = "Pool";

    private TaskRecord taskRecord;
    /**
     * Package name to the union of hours kept within the last week; it is derived from taskRecord
     * and never saved itself.
     */
    private Map<String, Set<Integer>> pool;
    private SharedPreferences sp;

    /**
     * Loads the saved JSON on the calling thread; a missing key gives the empty string, which
     * starts with empty structures.
     */
    private TaskRecordPool(@NonNull Context context) {
        sp = context.getSharedPreferences(SP_POOL, Context.MODE_PRIVATE);
        String content = sp.getString(POOL, "");
        initTaskRecord(content);
    }

    /**
     * Only the context passed by the first caller is used to open the preferences; later contexts
     * are ignored.
     */
    public static TaskRecordPool getInstance(@NonNull Context context) {
        if (instance != null) return instance;

        synchronized (TaskRecordPool.class) {
            if (instance == null) {
                instance = new TaskRecordPool(context);
            }
        }

        return instance;
    }

    /**
     * @param pkg 包名
     * @param touchTime 时间
     * @return 这个时间，pkg是否繁忙
     */
    public boolean isTouch(String pkg, long touchTime) {
        // An empty package or a non-positive time answers false without looking at the pool.
        if (TextUtils.isEmpty(pkg) || touchTime <= 0) return false;

        int hour = formatTimeSafely(touchTime);

        // An hour of -1 from a failed format matches only if update also recorded -1 for this
        // package.
        return pool.get(pkg) != null && pool.get(pkg).contains(hour);
    }

    /**
     * Returns the hour of day, 0 to 23, in the default time zone, or -1 if formatting or parsing
     * throws; for example, 14:35 local time formats as "14" and gives 14.
     */
    private int formatTimeSafely(long time) {
        int hour = -1;

        try {
            hour = Integer.valueOf(new SimpleDateFormat("HH").format(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hour;
    }

    /**
     * @param pkg 包名
     * @param touchTime 时间
     */
    public void update(@NonNull String pkg, long touchTime) {
        // Unlike isTouch, a time of exactly 0 is accepted here.
        if (TextUtils.isEmpty(pkg) || touchTime < 0) return;

        TaskRecord.PkgList pkgList = null;

        // Linear search for the package's entry; the branch below adds a new entry only when none
        // is found.
        for (TaskRecord.PkgList traverse : taskRecord.getPkgList()) {
            if (pkg.equals(traverse.getPkg())) {
                pkgList = traverse;
                break;
            }
        }

        if (pkgList == null) {
            pkgList = new TaskRecord.PkgList();
            pkgList.setPkg(pkg);
            // The first touch sets oldestDay, so the week check below measures later touches
            // against it.
            pkgList.setOldestDay(touchTime);
            pkgList.setRecord(new ArrayList<>());
            taskRecord.getPkgList().add(pkgList);
        }

        // oldestRecord is non-null only for an entry created in this method or after initTaskPool
        // kept at least seven records.
        TaskRecord.Record record = pkgList.getOldestRecord();
        int hour = formatTimeSafely(touchTime);

        // With no oldestRecord, this touch gets a fresh Record that is appended and also becomes
        // oldestRecord, so later touches take the else branch.
        if (record == null) {
            record = new TaskRecord.Record();
            record.setDayTime(touchTime);
            Set<Integer> sHour = new HashSet<>();
            sHour.add(hour);
            record.setHours(sHour);

            pkgList.setOldestRecord(record);
            pkgList.getRecord().add(record);
        } else {
            // Hours are added to the latest record only when it is of the same day; a touch on
            // another day starts a new Record, so each Record holds the hours of one day.
            List<TaskRecord.Record> records = pkgList.getRecord();
            if (!records.isEmpty() && isSameDay(records.get(records.size() - 1).getDayTime(), touchTime)) {
                records.get(records.size() - 1).getHours().add(hour);
            } else {
                TaskRecord.Record dayRecord = new TaskRecord.Record();
                dayRecord.setDayTime(touchTime);
                Set<Integer> sHour = new HashSet<>();
                sHour.add(hour);
                dayRecord.setHours(sHour);
                records.add(dayRecord);
            }
        }

        // 防御新添加的时间和旧的时间相差7天
        if ((touchTime - pkgList.getOldestDay()) > aWeek) {
            // Example: with oldestDay at day 0 and a touch at day 8, the gap exceeds 604800000 ms,
            // so the pool is rebuilt with now = touchTime, dropping older records and resetting
            // oldestDay; this path returns before the background save.
            initTaskPool(touchTime);
            return;
        }

        // 更新逻辑
        Set<Integer> sPool = pool.get(pkg);
        // The first touch of a package since the last rebuild gets a new hour set.
        if (sPool == null) {
            sPool = new HashSet<>();
            pool.put(pkg, sPool);
        }

        sPool.add(hour);

        // The save runs on the shared executor so the caller does not wait on storage; the task
        // reads the taskRecord field at run time, not its value at submit time.
        ThreadManager.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // oldestDay and oldestRecord are left out of this JSON because of their
                    // JSONField settings.
                    sp.edit().putString(POOL, JSON.toJSONString(taskRecord)).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Compares calendar dates in the default time zone; 23:59 on one day and 00:01 on the next are
     * different days.
     */
    private boolean isSameDay(long first, long second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(first).equals(format.format(second));
    }

    /**
     * Empty or unparsable content leaves an empty record list and an empty pool; parsed content is
     * filtered to the week before the current clock.
     */
    private void initTaskRecord(String content) {
        if (TextUtils.isEmpty(content)) {
            justNewTask();
            return;
        }

        try {
            // If parsing fails, an empty record and pool are used instead.
            taskRecord = JSON.parseObject(content, TaskRecord.class);
        } catch (Exception e) {
            e.printStackTrace();
            justNewTask();
            return;
        }

        // Recomputes oldestDay, oldestRecord and the pool, none of which are stored in the JSON.
        initTaskPool(System.currentTimeMillis());
    }

    /**
     * Uses a mutable list so that update can add entries.
     */
    private void justNewTask() {
        taskRecord = new TaskRecord();
        taskRecord.setPkgList(new ArrayList<TaskRecord.PkgList>());
        pool = new HashMap<>();
    }

    /**
     * 根据最近一周的时间，初始化池
     * @param now 参考的在整个lifecycle中的时间节点
     */
    private void initTaskPool(long now) {
        // The map is cleared in place, so a reference obtained earlier from getPool sees the
        // rebuilt contents.
        if (pool != null) pool.clear();
        else pool = new HashMap<>();

        List<TaskRecord.PkgList> pkgLists = taskRecord.getPkgList();

        // 如果无记录，则不进行池子的构建
        if (pkgLists == null || pkgLists.size() == 0) return;

        // 开始构建
        for (TaskRecord.PkgList pkgList : pkgLists) {
            // After the clear this is null, unless an earlier entry in the list had the same
            // package name; in that case hours are merged into that entry's set.
            Set<Integer> poolHours = pool.get(pkgList.getPkg());

            if (poolHours == null) {
                poolHours = new HashSet<>();
            }

            // Starting at now lets the loop lower oldestDay to the earliest kept record; if no
            // record is kept it stays at now.
            pkgList.setOldestDay(now);

            List<TaskRecord.Record> records = pkgList.getRecord();

            // 如果无历史记录，则不进行池子的构建
            if (records == null || records.size() == 0) continue;

            // 从最近的一天，到往前推七天，最多为此
            List<TaskRecord.Record> newRecores = new ArrayList<>();

            // Records more than 604800000 ms before now are dropped; a record exactly one week old
            // is kept.
            for (TaskRecord.Record record : records) {
                // 根据时间差，防御器本质存储的只有 7天数据，新添加的伴随着删除
                if ( (now - record.getDayTime()) > aWeek) continue;

                // 找到最久哪一天
                if (pkgList.getOldestDay() > record.getDayTime()) {
                    pkgList.setOldestDay(record.getDayTime());
                    pkgList.setOldestRecord(record);
                }

                newRecores.add(record);

                Set<Integer> days = record.getHours();
                for (Integer day : days) poolHours.add(day);
            }

            // 如果实际新records是少于7天的，则说明应该重置oldestRecord
            if (newRecores.size() < 7) {
                pkgList.setOldestRecord(null);
            }

            // The list is trimmed in place, so the saved taskRecord holds only the kept records.
            records.clear();
            records.addAll(newRecores);
            pool.put(pkgList.getPkg(), poolHours);
        }
    }

    /**
     * Package-private accessors that return the live internal objects.
     */
    Map<String, Set<Integer>> getPool() {
        return pool;
    }

    TaskRecord getTaskRecord() {
        return taskRecord;
    }
}
