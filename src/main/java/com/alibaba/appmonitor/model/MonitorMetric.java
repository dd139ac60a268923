/*
 * Describes one monitor point: its module and point name, its dimension and measure schemas, and
 * whether detail should be committed. The schemas are kept as JSON strings in the persisted
 * columns and parsed back lazily by the getters when only the strings are present. Instances are
 * also pooled: fill sets module, point and an optional extra argument, clean clears them, and
 * equality and hashing use just those three fields, so a pooled lookup key can match a stored
 * metric.
 */
package com.alibaba.appmonitor.model;

import android.text.TextUtils;

import com.alibaba.analytics.common.entity.Entity;
import com.alibaba.analytics.core.db.annotation.Column;
import com.alibaba.analytics.core.db.annotation.Ingore;
import com.alibaba.analytics.core.db.annotation.TableName;
import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;
import sdk.monitor.core.config.CommitConfig;
import sdk.monitor.core.pool.Reusable;

import java.util.UUID;

@TableName("stat_register_temp")
public class MonitorMetric extends Entity implements Reusable {

    @Column("module")
    private String module;

    @Column("monitor_point")
    private String monitorPoint;

    @Ingore
    private DimensionSet dimensionSet;

    @Ingore
    private MeasureSet measureSet;

    @Ingore
    private String extraArg;

    @Column("is_commit_detail")
    private boolean commitDetail;

    @Column("dimensions")
    private String dimensionsJson;

    @Column("measures")
    private String measuresJson;

    @Ingore
    private String uniqueId;


    @Deprecated
    public MonitorMetric() {
    }

    /**
     * Serializes the schemas up front so the persisted columns are filled; without dimensions,
     * dimensionsJson stays null, while measures are serialized even when null.
     */
    public MonitorMetric(String module, String monitorPoint, MeasureSet measures,
                         DimensionSet dimensions, boolean isCommitDetail) {
        this.module = module;
        this.monitorPoint = monitorPoint;
        this.dimensionSet = dimensions;
        this.measureSet = measures;
        this.extraArg = null;
        this.commitDetail = isCommitDetail;

        if (dimensionSet != null) {
            dimensionsJson = JSON.toJSONString(dimensionSet);
        }
        measuresJson = JSON.toJSONString(measureSet);
    }

    /**
     * Built once per instance from a random UUID, module and monitor point joined with '$', as in
     * "<uuid>$net$req"; resetUniqueId or clean makes the next call build a fresh one.
     */
    public synchronized String getUniqueId() {
        if (uniqueId == null) {
            uniqueId = UUID.randomUUID().toString() + "$"
                + module + "$" + monitorPoint;
        }
        return uniqueId;
    }

    public void resetUniqueId() {
        uniqueId = null;
    }


    /**
     * Each present schema must accept its value set, and with neither schema any input is valid.
     * The getters are called first so lazy parsing fills the fields read next.
     */
    public boolean validate(DimensionValueSet dValueSet, MeasureValueSet mValueSet) {
        boolean valid = true;
        if (getDimensionSet() != null) {
            valid = dimensionSet.valid(dValueSet);
        }
        if (getMeasureSet() != null) {
            valid = valid && measureSet.valid(mValueSet);
        }
        return valid;
    }

    public String getModule() {
        return module;
    }

    public String getMonitorPoint() {
        return monitorPoint;
    }

    public DimensionSet getDimensionSet() {
        // Parsed only when no live set is held but its JSON is, as for an instance read from a
        // stored row; the result is cached in the field.
        if (dimensionSet == null && !TextUtils.isEmpty(dimensionsJson)) {
            dimensionSet = JSON.parseObject(dimensionsJson, DimensionSet.class);
        }
        return dimensionSet;
    }

    public MeasureSet getMeasureSet() {
        if (measureSet == null && !TextUtils.isEmpty(measuresJson)) {
            measureSet = JSON.parseObject(measuresJson, MeasureSet.class);
        }
        return measureSet;
    }

    /**
     * True when detail was requested at registration or when the commit config enables it for this
     * module and point.
     */
    public synchronized boolean shouldCommit() {
        return commitDetail || CommitConfig.getInstance().isCommitDetail(module, monitorPoint);
    }

    /**
     * Kept in step with equals: both use extraArg, module and monitorPoint only, so schemas and
     * the commit flag never affect map keys.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((extraArg == null) ? 0 : extraArg.hashCode());
        result = prime * result + ((module == null) ? 0 : module.hashCode());
        result = prime * result + ((monitorPoint == null) ? 0 : monitorPoint.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        MonitorMetric other = (MonitorMetric) obj;
        if (extraArg == null) {
            if (other.extraArg != null) {
                return false;
            }
        } else if (!extraArg.equals(other.extraArg)) {
            return false;
        }
        if (module == null) {
            if (other.module != null) {
                return false;
            }
        } else if (!module.equals(other.module)) {
            return false;
        }
        if (monitorPoint == null) {
            if (other.monitorPoint != null) {
                return false;
            }
        } else if (!monitorPoint.equals(other.monitorPoint)) {
            return false;
        }
        return true;
    }

    /**
     * Nulls the live schemas and identity fields so a pooled instance can be refilled; the stored
     * JSON strings stay as they are.
     */
    @Override
    public void clean() {
        module = null;
        monitorPoint = null;
        extraArg = null;
        commitDetail = false;
        dimensionSet = null;
        measureSet = null;
        uniqueId = null;
    }

    /**
     * [0] - module
     * [1] - monitorPoint
     * [2] - extraArg
     */
    @Override
    public void fill(Object... originValues) {
        // Expects at least two String values; a third, when present, becomes extraArg, otherwise
        // extraArg is left as it was, which is null after clean.
        module = (String) originValues[0];
        monitorPoint = (String) originValues[1];
        if (originValues.length > 2) {
            extraArg = (String) originValues[2];
        }
    }

}
