package com.alibaba.ailabs.geniesdk.storage;

/**
 * 存储的基本接口
 *
 */
public interface IStorage {
    /**
     * 向存储中写入boolean类型的值
     *
     * @param key   key
     * @param value 写入的value值
     * @return 写入是否成功
     */
    boolean set(String key, boolean value);

    /**
     * 获取存储中的boolean类型的值
     * @param key       key
     * @param defValue  默认值
     */
    boolean get(String key, boolean defValue);

    /**
     * 向存储中写入float类型的值
     * @param key   key
     * @param value value值
     */
    boolean set(String key, float value);

    /**
     * 获取存储中的float类型的值
     * @param key       key
     * @param defValue  默认值
     */
    float get(String key, float defValue);

    /**
     * 向存储中写入int类型的值
     * @param key   key
     * @param value value值
     */
    boolean set(String key, int value);

    /**
     * 获取存储中的int类型的值
     */
    int get(String key, int defValue);

    /**
     * 向存储中写入long类型的值
     * @param key   key
     * @param value value
     */
    boolean set(String key, long value);

    /**
     * 获取存储中的long类型的值
     */
    long get(String key, long defValue);

    /**
     * 将String类型的值写入存储
     */
    boolean set(String key, String value);

    /**
     * 获取存储中的String类型的值
     */
    String get(String key, String defValue);

    /**
     * 清空存储中的数据
     */
    void clear();

    /**
     * 判断数据是否存在
     */
    boolean contains(String key);

    /**
     * 删除key
     */
    void remove(String key);
}
