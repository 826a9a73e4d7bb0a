/*
 * Declares lock checks for a cell context of one member per dimension, for a range of member sets
 * per dimension, and for a dimension array, plus a variant that also returns the id of the locking
 * case and an emptiness check.
 */
package kd.epm.eb.common.bgmddatalock;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 *  <h1>判断组合是否被锁接口</h1>
 */
public interface IBgmdDataLockCache {

    /**
     * <h3>获得单元格对应维度的数据锁定信息</h3>
     *  根据context(单元格的上下文)，查询数据锁成员，维度组合是否被锁定
     */
    public boolean isDataLock(Map<String,String> context);

    /**
     * <h3>获得当前单元格span维度坐标范围被锁定的情况判断</h3>
     */
    boolean isDataLockScope(Map<String,Set<String>> context);


    /**
     * <h3>判断组合是否被锁、被哪个方案锁</h3>
     */
    public Pair<Boolean,Long> isDataLockWithCase(Map<String,String> context);


    public boolean isDataLock(String[] dim);

    public boolean isEmpty();
}
