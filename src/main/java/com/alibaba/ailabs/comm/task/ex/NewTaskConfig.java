/*
 * A bean tree with no logic. NewTaskConfig holds an enable flag and a list of CfgBean. Each
 * CfgBean holds a page list and the ExecuteBean steps to run, and each step can carry a DataBean.
 * Nothing is validated or defaulted: objects and lists stay null, flags false and numbers 0 until
 * their setters run. Getters hand back the stored lists themselves, so changes a caller makes show
 * up here.
 */
package com.alibaba.ailabs.comm.task.ex;

import java.util.List;

/**
 * The "newtask" part of task.cfg: for each page list (cfg) what to execute when one of its pages
 * comes to the front.
 */
public class NewTaskConfig {
    private boolean enable;
    /**
     * Null until set, so callers check it before iterating.
     */
    private List<CfgBean> cfg;

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public List<CfgBean> getCfg() {
        return cfg;
    }

    public void setCfg(List<CfgBean> cfg) {
        this.cfg = cfg;
    }

    public static class CfgBean {
        private String type;
        private String mode;
        /**
         * Page names this entry applies to, stored exactly as given.
         */
        private List<String> list;
        private List<ExecuteBean> execute;

        public void setType(String type) {
            this.type = type;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public List<ExecuteBean> getExecute() {
            return execute;
        }

        public void setExecute(List<ExecuteBean> execute) {
            this.execute = execute;
        }

        /**
         * One step of an entry, with its own mode, policy and page list, independent of the
         * enclosing CfgBean's values.
         */
        public static class ExecuteBean {
            private String type;
            private String mode;
            private int policy;
            private String action;
            private String launchMode;
            private String pkg;
            private DataBean data;
            private List<String> list;

            public void setType(String type) {
                this.type = type;
            }

            public String getMode() {
                return mode;
            }

            public void setMode(String mode) {
                this.mode = mode;
            }

            public int getPolicy() {
                return policy;
            }

            public void setPolicy(int policy) {
                this.policy = policy;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public void setLaunchMode(String launchMode) {
                this.launchMode = launchMode;
            }

            public void setPkg(String pkg) {
                this.pkg = pkg;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            public List<String> getList() {
                return list;
            }

            public void setList(List<String> list) {
                this.list = list;
            }

            /**
             * Extra payload of a step, holding one control int that is 0 until set.
             */
            public static class DataBean {
                private int control;

                public void setControl(int control) {
                    this.control = control;
                }
            }
        }
    }
}
