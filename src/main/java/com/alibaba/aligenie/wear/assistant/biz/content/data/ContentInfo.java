/*
 * Holds one tab page as a tree of plain getters: ContentInfo, then ModuleList, then a list of
 * Result modules, each with a DataList of Data, each Data leading through Main to a DataItem, the
 * entry a page shows. No field has a default, so any level can be null when its key was absent,
 * and readers must check each step of that chain. Every nested class is Serializable too, because
 * Java serialization of the whole page fails on the first field whose object is not.
 */
package com.alibaba.aligenie.wear.assistant.biz.content.data;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the content (or member) tab as the bundle data loader returns it: modules, each with
 * a data list of items. type is set locally to "content" or "member".
 */
public class ContentInfo implements Serializable {
    /**
     * The only field with a setter; every other field here is read-only, so its value comes in
     * with the object.
     */
    private String type;
    private ModuleList moduleList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ModuleList getModuleList() {
        return moduleList;
    }

    /**
     * Wraps the module list under the key result; a missing or empty list gives a page without
     * modules.
     */
    public static class ModuleList implements Serializable {
        private List<Result> result;

        public List<Result> getResult() {
            return result;
        }

        /**
         * One module: name, originId and picUrl describe the module itself, while its entries sit
         * in dataList.
         */
        public static class Result implements Serializable {
            private String name;
            private String originId;
            private String picUrl;
            private DataList dataList;

            public String getName() {
                return name;
            }

            public String getOriginId() {
                return originId;
            }

            public String getPicUrl() {
                return picUrl;
            }

            public DataList getDataList() {
                return dataList;
            }

            public static class DataList implements Serializable {
                private List<Data> datas;

                public List<Data> getDatas() {
                    return datas;
                }

                /**
                 * Data does not hold the entry directly: the path is getMain().getDataItem(), and
                 * DataItem is a sibling class of Main rather than nested in it.
                 */
                public static class Data implements Serializable {
                    private Main main;

                    public Main getMain() {
                        return main;
                    }

                    public static class Main implements Serializable {
                        private DataItem dataItem;

                        public DataItem getDataItem() {
                            return dataItem;
                        }
                    }

                    /**
                     * One entry, with three image fields kept apart, so each reader chooses which
                     * one to use; any of them may be null.
                     */
                    public static class DataItem implements Serializable {
                        private String shortTitle;
                        private String title;
                        private String horizontalImg;
                        private String verticalImg;
                        private String img;
                        private String rawId;
                        private String bizType;
                        private String source;
                        /**
                         * May be null as well as empty.
                         */
                        private List<String> appIds;

                        public String getShortTitle() {
                            return shortTitle;
                        }

                        public String getTitle() {
                            return title;
                        }

                        public String getHorizontalImg() {
                            return horizontalImg;
                        }

                        public String getVerticalImg() {
                            return verticalImg;
                        }

                        public String getImg() {
                            return img;
                        }

                        public String getRawId() {
                            return rawId;
                        }

                        public String getBizType() {
                            return bizType;
                        }

                        public String getSource() {
                            return source;
                        }

                        public List<String> getAppIds() {
                            return appIds;
                        }
                    }
                }
            }
        }
    }
}
