/*
 * Data model for per-package usage history that TaskRecordPool stores as fastjson JSON. A
 * TaskRecord holds PkgList entries, each with a package name and a list of Records. Each Record
 * holds a day's start time and the hours of that day that were touched. The oldest-day fields of a
 * PkgList are working state that is not written to JSON.
 */
package com.alibaba.ailabs.comm.task.recordpool;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Set;

public class TaskRecord {
    private List<PkgList> pkgList;

    public void setPkgList(List<PkgList> pkgList) {
        this.pkgList = pkgList;
    }

    public List<PkgList> getPkgList() {
        return pkgList;
    }

    public static class PkgList {
        private String pkg;

        /**
         * Marked serialize=false, so it is never saved; TaskRecordPool.initTaskPool recomputes it
         * after loading and on each weekly rebuild.
         */
        @JSONField(serialize = false)
        private long oldestDay;
        /**
         * Also not serialised; it is null after loading unless initTaskPool keeps at least seven
         * records for the package.
         */
        @JSONField(serialize = false)
        private Record oldestRecord;
        private List<Record> record;

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        public String getPkg() {
            return pkg;
        }

        public void setRecord(List<Record> record) {
            this.record = record;
        }

        public List<Record> getRecord() {
            return record;
        }

        public Record getOldestRecord() {
            return oldestRecord;
        }

        public void setOldestRecord(Record oldestRecord) {
            this.oldestRecord = oldestRecord;
        }

        public long getOldestDay() {
            return oldestDay;
        }

        public void setOldestDay(long oldestDay) {
            this.oldestDay = oldestDay;
        }
    }

    public static class Record {
        /**
         * Millisecond time of the first touch of this record's day.
         */
        private long dayTime;
        /**
         * Hour-of-day values as produced by TaskRecordPool: 0 to 23, or -1 when formatting the
         * time failed.
         */
        private Set<Integer> hours;

        public void setDayTime(long daytime) {
            this.dayTime = daytime;
        }

        public long getDayTime() {
            return dayTime;
        }

        public void setHours(Set<Integer> hours) {
            this.hours = hours;
        }

        public Set<Integer> getHours() {
            return hours;
        }
    }
}
