/*
 * Serializable value object for one dimension member: its id, number, long number and name, the
 * number and short number of the dimension it belongs to, its data-model number, and an optional
 * view id and view number. The seven-argument constructor fills everything except the two view
 * fields, which are set separately through their setters; clone copies all nine fields into a new
 * instance.
 */
package kd.epm.eb.common.dao.formula;

import java.io.Serializable;

/**
 * 维度成员实体信息Pojo
 */
public class DimMemberPojo implements Serializable {

    private Long id ;
    private String number ;
    private String longNumber ;
    private String name ;
    /**
     * Not taken by the seven-argument constructor; it is set through setViewId, as clone and
     * FormulaMemberPojo.addRefDimMember do.
     */
    private Long viewId ;
    private String viewNumber ;
    private String dimNumber ;
    private String dimShortNumber ;
    private String dataModelNumber ;

    //版本序列化
    private static final long serialVersionUID = 1L;

    /**
     * 无参构造器
     */
    public DimMemberPojo (){}

    /**
     * 有参构造器
     * @param id
     * @param number
     * @param longNumber
     * @param name
     * @param dimNumber
     * @param dimShortNumber
     * @param dataModelNumber
     */
    public DimMemberPojo(Long id, String number, String longNumber, String name, String dimNumber, String dimShortNumber, String dataModelNumber){
        // Assigns the arguments one to one; viewId and viewNumber stay null.
        this.id = id ;
        this.number = number ;
        this.longNumber = longNumber ;
        this.name = name ;
        this.dimNumber = dimNumber ;
        this.dimShortNumber = dimShortNumber ;
        this.dataModelNumber = dataModelNumber ;
    }

    /**
     * getId
     * @return
     */
    public Long getId() {
        return id;
    }

    /**
     * getNumber
     * @return
     */
    public String getNumber() {
        return number;
    }

    /**
     * getLongNumber
     * @return
     */
    public String getLongNumber() {
        return longNumber;
    }

    /**
     * getName
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * getDimNumber
     * @return
     */
    public String getDimNumber() {
        return dimNumber;
    }

    /**
     * getDimShortNumber
     * @return
     */
    public String getDimShortNumber() {
        return dimShortNumber;
    }

    /**
     * getDataModelNumber
     * @return
     */
    public String getDataModelNumber() {
        return dataModelNumber;
    }

    /**
     * setId
     * @param id
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * setName
     * @param name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * setNumber
     * @param number
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * setLongNumber
     * @param longNumber
     */
    public void setLongNumber(String longNumber) {
        this.longNumber = longNumber;
    }

    /**
     * setDimNumber
     * @param dimNumber
     */
    public void setDimNumber(String dimNumber) {
        this.dimNumber = dimNumber;
    }

    /**
     * setDimShortNumber
     * @param dimShortNumber
     */
    public void setDimShortNumber(String dimShortNumber) {
        this.dimShortNumber = dimShortNumber;
    }

    /**
     * Static accessor for the serial version constant, so reading it needs no instance.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    /**
     * setDataModelNumber
     * @param dataModelNumber
     */
    public void setDataModelNumber(String dataModelNumber) {
        this.dataModelNumber = dataModelNumber;

    }

    /**
     * @Description clone
     * @return
     */
    @Override
    public DimMemberPojo clone(){
        // Builds the copy through the constructor rather than Object.clone, so no Cloneable check
        // applies, then adds the two view fields the constructor does not take. All fields are
        // String or Long, which are immutable, so the original and the copy can share them.
        DimMemberPojo dimMemberPojo = new DimMemberPojo(id,number,longNumber,name,dimNumber,dimShortNumber,dataModelNumber);
        dimMemberPojo.setViewId(viewId);
        dimMemberPojo.setViewNumber(viewNumber);
        return dimMemberPojo ;
    }

    public Long getViewId()
    {
        return viewId;
    }

    public void setViewId(Long viewId)
    {
        this.viewId = viewId;
    }

    public String getViewNumber()
    {
        return viewNumber;
    }

    public void setViewNumber(String viewNumber)
    {
        this.viewNumber = viewNumber;
    }
}
