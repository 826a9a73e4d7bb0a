package kd.epm.eb.common.central;

/**
 * 集中控制方案的一行（单据体 orgrange），范围以"@"连接的 JSON 保存
 */
public class ContralCellDao {

    private Long targetEntity;
    private String dimensionrange;
    /**
     * "DimName:a,b" for display.
     */
    private String dimensionrangeShow;
    /**
     * The numbers the range covers, "n1,n2##p1" with the property numbers after "##".
     */
    private String rangenumbers;
    private String entityRange;
    private String entityRangeNumbers;

    public Long getTargetEntity() {
        return targetEntity;
    }

    public void setTargetEntity(Long targetEntity) {
        this.targetEntity = targetEntity;
    }

    public String getDimensionrange() {
        return dimensionrange;
    }

    public void setDimensionrange(String dimensionrange) {
        this.dimensionrange = dimensionrange;
    }

    public String getDimensionrangeShow() {
        return dimensionrangeShow;
    }

    public void setDimensionrangeShow(String dimensionrangeShow) {
        this.dimensionrangeShow = dimensionrangeShow;
    }

    public String getRangenumbers() {
        return rangenumbers;
    }

    public void setRangenumbers(String rangenumbers) {
        this.rangenumbers = rangenumbers;
    }

    public String getEntityRange() {
        return entityRange;
    }

    public void setEntityRange(String entityRange) {
        this.entityRange = entityRange;
    }

    public String getEntityRangeNumbers() {
        return entityRangeNumbers;
    }

    public void setEntityRangeNumbers(String entityRangeNumbers) {
        this.entityRangeNumbers = entityRangeNumbers;
    }
}
