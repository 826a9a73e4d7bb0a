/*
 * Serializable carrier for one adjustment record: cell position, adjusted dimension text and JSON,
 * data, adjustment amount, later amount, remark, attachments, status, create and update date
 * strings, and a usage number, all through plain getters and setters. Being Serializable is what
 * lets AdjustRecordCacheHelper store lists of it as Base64 strings. A private static helper,
 * adjDimensionStr, turns a list of dimension numbers and a JSON map of dimension to member into a
 * comma-separated list of member names, ordered by a fixed dimension ranking.
 */
package kd.epm.eb.common.adjrecord;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.impl.Member;
import kd.epm.eb.common.enums.SysDimensionEnum;

public class AdjustSaveDto implements Serializable {


    private static final long serialVersionUID = -451981645708060096L;
    private Long id;

    private String posStr;

    private String adjdimension;

    private String adjdimensionjson;

    private Object data;

    private Object adjAmount;

    private Object lateramount;

    private String adjRemark;

    private DynamicObjectCollection attachments;

    private String status;

    private String createDate;

    private String updateDate;

    private int usage;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPosStr() {
        return posStr;
    }

    public void setPosStr(String posStr) {
        this.posStr = posStr;
    }

    public String getAdjdimension() {
        return adjdimension;
    }

    public void setAdjdimension(String adjdimension) {
        this.adjdimension = adjdimension;
    }

    public String getAdjdimensionjson() {
        return adjdimensionjson;
    }

    public void setAdjdimensionjson(String adjdimensionjson) {
        this.adjdimensionjson = adjdimensionjson;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getAdjAmount() {
        return adjAmount;
    }

    public void setAdjAmount(Object adjAmount) {
        this.adjAmount = adjAmount;
    }

    public Object getLateramount() {
        return lateramount;
    }

    public void setLateramount(Object lateramount) {
        this.lateramount = lateramount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int usage) {
        this.usage = usage;
    }

    public String getAdjRemark() {
        return adjRemark;
    }

    public void setAdjRemark(String adjRemark) {
        this.adjRemark = adjRemark;
    }

    public DynamicObjectCollection getAttachments() {
        return attachments;
    }

    public void setAttachments(DynamicObjectCollection attachments) {
        this.attachments = attachments;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    /**
     * 调整维度归一化展示-待优化为通用单独取数的其他维度
     * @return
     */
    private static String adjDimensionStr(List<String> adjDimensions, String memberMapStr, IModelCacheHelper modelCache, Long  businessModelId) {
        // Rank is the position in this list; "UserDefined" holds rank 2.
        List<String> sortDimension = Arrays.asList(SysDimensionEnum.Account.getNumber(),SysDimensionEnum.Entity.getNumber(),"UserDefined"
        ,SysDimensionEnum.BudgetPeriod.getNumber(),SysDimensionEnum.DataType.getNumber(),SysDimensionEnum.Version.getNumber(),SysDimensionEnum.Metric.getNumber(),
                SysDimensionEnum.ChangeType.getNumber(),SysDimensionEnum.AuditTrail.getNumber());
        // memberMapStr must be a JSON object keyed by dimension number; each value is passed to
        // the member lookup below.
        Map<String,String> memberMap = JSON.parseObject(memberMapStr, HashMap.class);
        List<String> showAdjDimensions = new LinkedList<>();
        // Sorts the caller's list in place. A dimension not in the ranking gets rank 2, the same
        // as "UserDefined", so it lands after Entity and before BudgetPeriod. For example, the
        // Version number, an unlisted dimension and the Account number come out as Account (0),
        // the unlisted one (2), then Version (5); Collections.sort is stable, so ties keep input
        // order.
        Collections.sort(adjDimensions, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int index1 = sortDimension.indexOf(o1);
                int index2 = sortDimension.indexOf(o2);
                if (index1 == -1) {
                    index1 = 2;
                }
                if (index2 == -1) {
                    index2 = 2;
                }
                return Integer.compare(index1,index2);
            }
        });
        for (String dimension : adjDimensions) {
            // Dimensions absent from the map, and members the cache cannot find, are skipped
            // without error, so fewer names than dimensions may come back.
            if (memberMap.containsKey(dimension)) {
                Member member = modelCache.getMemberByAnyView(businessModelId, dimension, memberMap.get(dimension));
                if (member != null) {
                    showAdjDimensions.add(member.getName());
                }
            }

        }
        // With no names found, the result is an empty string.
        return String.join(",",showAdjDimensions);
    }




}
