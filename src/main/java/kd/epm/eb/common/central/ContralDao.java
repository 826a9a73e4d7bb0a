/*
 * Holds one stored centralized-control record, whose ranges stay in the "@"-prefixed JSON form
 * written by CentralizedUtils.toRangeJsonString, and turns it into a ContralVO. The accessors only
 * store and return fields. toVO is the one step with logic: it decodes the account range and each
 * cell's ranges against the model cache of modelId and the view setup of bussmodelId.
 */
package kd.epm.eb.common.central;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.ILocaleString;
import kd.epm.eb.common.cache.IModelCacheHelper;
import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.cache.impl.Dimension;
import kd.epm.eb.common.enums.SysDimensionEnum;
import kd.epm.eb.common.utils.BusinessModelServiceHelper;
import kd.epm.eb.common.utils.StringUtils;

/**
 * 集中控制实体类
 */
public class ContralDao {

    private String number;
    private ILocaleString description;
    private Long modelId;
    private Long dimensionId;
    /**
     * Serialized range of Account dimension members, decoded by toVO; null or empty decodes to an
     * empty list.
     */
    private String accounts;
    private String accountNames;
    private Long creater;
    private Long modifier;
    private Date createdate;
    private Date modifydate;
    /**
     * Must be non-null before toVO is called, because toVO sizes its list from it.
     */
    private List<ContralCellDao> cells;
    private Long id;
    private boolean enable;
    /**
     * Business model whose view group decides which views are searched when ranges are decoded.
     */
    private Long bussmodelId;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ILocaleString getDescription() {
        return description;
    }

    public void setDescription(ILocaleString description) {
        this.description = description;
    }

    public Long getModelId() {
        return modelId;
    }

    public void setModelId(Long modelId) {
        this.modelId = modelId;
    }

    public Long getDimensionId() {
        return dimensionId;
    }

    public void setDimensionId(Long dimensionId) {
        this.dimensionId = dimensionId;
    }

    public String getAccounts() {
        return accounts;
    }

    public void setAccounts(String accounts) {
        this.accounts = accounts;
    }

    public Long getCreater() {
        return creater;
    }

    public void setCreater(Long creater) {
        this.creater = creater;
    }

    public Long getModifier() {
        return modifier;
    }

    public void setModifier(Long modifier) {
        this.modifier = modifier;
    }

    public Date getCreatedate() {
        return createdate;
    }

    public void setCreatedate(Date createdate) {
        this.createdate = createdate;
    }

    public Date getModifydate() {
        return modifydate;
    }

    public void setModifydate(Date modifydate) {
        this.modifydate = modifydate;
    }

    public List<ContralCellDao> getCells() {
        return cells;
    }

    public void setCells(List<ContralCellDao> cells) {
        this.cells = cells;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public String getAccountNames() {
        return accountNames;
    }

    public void setAccountNames(String accountNames) {
        this.accountNames = accountNames;
    }

    public Long getBussmodelId() {
        return bussmodelId;
    }

    public void setBussmodelId(Long bussmodelId) {
        this.bussmodelId = bussmodelId;
    }


    /**
     * Preconditions: modelId must yield a model cache, dimensionId must name a dimension in that
     * cache, and cells must be set. Each cell becomes a ContralCell whose dimension range is
     * decoded under the control dimension and whose entity range is decoded under the Entity
     * dimension.
     */
    public ContralVO toVO() {
        IModelCacheHelper modelCache = ModelCacheContext.getOrCreate(this.getModelId());
        ContralVO contralVO = new ContralVO();
        contralVO.setId(id);
        contralVO.setNumber(number);
        contralVO.setDescription(description);
        contralVO.setEnable(enable);
        Dimension dimension = modelCache.getDimension(dimensionId);
        // The copied dimension's number is reused below as the dimension number when each cell's
        // member range is decoded.
        contralVO.setControlDimension(new kd.epm.eb.common.model.Dimension(dimension.getId(), dimension.getName(), dimension.getNumber()));
        contralVO.setModelId(modelId);
        contralVO.setBussinessModelId(bussmodelId);
        contralVO.setAccountMembers(CentralizedUtils.mbgRangeString(modelCache, SysDimensionEnum.Account.getNumber(), bussmodelId, accounts));
        List<ContralCell> cellVOs = new ArrayList<>(cells.size());
        contralVO.setCells(cellVOs);
        BusinessModelServiceHelper.getViewIds(bussmodelId);
        for (ContralCellDao cell : cells) {
            ContralCell contralCell = new ContralCell();
            contralCell.setTargetEntity(cell.getTargetEntity());
            contralCell.setMembers(CentralizedUtils.mbgRangeString(modelCache, contralVO.getControlDimension().getNumber(), bussmodelId, cell.getDimensionrange()));
            String entityRange = cell.getEntityRange();
            // A null or empty entity range leaves setOrgMembers uncalled rather than setting an
            // empty list.
            if (StringUtils.isNotEmpty(entityRange)) {
                contralCell.setOrgMembers(CentralizedUtils.mbgRangeString(modelCache, SysDimensionEnum.Entity.getNumber(), bussmodelId, entityRange));
            }
            cellVOs.add(contralCell);
        }
        return contralVO;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
