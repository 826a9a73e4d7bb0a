/*
 * Holds the formula-rule data for one cell: the cell's view key, the owning rule id, the
 * main-dimension member and view, and a list of reference-dimension members. The member-key
 * constructors create an empty list that addRefDimMember fills, while getRefDimMemberByDimNum and
 * delRefDimMemberByDimNum look up and remove entries by dimension number. clone copies the scalar
 * fields and clones each reference member into a fresh list. The no-argument constructor leaves
 * the list null, so setRefDimMembers must be called before any of the list methods.
 */
package kd.epm.eb.common.dao.formula;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 * 公式规则-成员信息
 * */

public class FormulaMemberPojo implements Serializable {

    //版本序列化
    private static final long serialVersionUID = 1L;

    //单元格视图key
    private String memberKey ;
    //单元格所属公式ID
    private Long ruleId ;
    //主维度成员ID
    private Long mainDimMemberId ;
    //主维度视图ID
    private Long mainViewId ;
    //主维度视图
    private String mainViewNumber;
    //参考维度成员集合
    private List<DimMemberPojo> refDimMembers;

    /**
     * Stores the caller's own list, so later adds and removals through this object change that
     * list.
     */
    public void setRefDimMembers(List<DimMemberPojo> refDimMembers) {
        this.refDimMembers = refDimMembers;
    }

    public void setMemberKey(String memberKey) {
        this.memberKey = memberKey;
    }

    public String getMemberKey() {
        return memberKey;
    }

    /**
     * getRuleId
     * @return
     */
    public Long getRuleId() {
        return ruleId;
    }

    /**
     * getMainDimMemberId
     * @return
     */
    public Long getMainDimMemberId() {
        return mainDimMemberId;
    }

    /**
     * getRefDimMembers
     * @return
     */
    public List<DimMemberPojo> getRefDimMembers() {
        return refDimMembers;
    }

    /**
     * 无参构造器
     */
    public FormulaMemberPojo (){}

    /**
     * 有参构造器
     * @param memberKey
     * @param ruleId
     * @param mainDimMemberId
     */
    public FormulaMemberPojo(String memberKey , Long ruleId, Long mainDimMemberId){
        this.memberKey = memberKey ;
        this.ruleId = ruleId ;
        this.mainDimMemberId = mainDimMemberId ;
        // Starts empty with capacity 16; the list methods and clone depend on it being non-null.
        this.refDimMembers = new ArrayList<>(16);
    }

    /**
     * 有参构造器
     * @param memberKey
     */
    public FormulaMemberPojo(String memberKey){
        // Rule id and main member stay null until their setters run.
        this(memberKey,null,null);
    }

    public void setRuleId(Long ruleId) {
        this.ruleId = ruleId;
    }

    public void setMainDimMemberId(Long mainDimMemberId) {
        this.mainDimMemberId = mainDimMemberId;
    }

    /**
     * 参考维度成员添加
     * @param member
     */
    public void addRefDimMember(DimMemberPojo member){
        this.refDimMembers.add(member) ;
    }

    /**
     * 参考维度成员添加 重载
     * @param memberId
     * @param membNumber
     * @param membLongNum
     * @param membName
     * @param dimNumber
     * @param dimShortNum
     * @param dataModelNumber
     * @param viewId
     * @param viewNumber
     */
    public void addRefDimMember(Long memberId, String membNumber,String membLongNum,String membName,String dimNumber,String dimShortNum, String dataModelNumber,Long viewId,String viewNumber){
        // Wraps the nine values into a new DimMemberPojo, attaching the view fields that the
        // DimMemberPojo constructor does not take, and appends it without checking for an existing
        // entry of the same dimension.
        DimMemberPojo member = new DimMemberPojo(memberId,membNumber,membLongNum,membName,dimNumber,dimShortNum,dataModelNumber);
        member.setViewId(viewId);
        member.setViewNumber(viewNumber);
        this.refDimMembers.add(member) ;
    }

    /**
     * 根据维度number 获取维度成员信息
     * @param dimNumber
     * @return
     */
    public DimMemberPojo getRefDimMemberByDimNum(String dimNumber){
        // Returns the first member in list order whose dimension number matches, or null when
        // dimNumber is null or nothing matches.
        DimMemberPojo result = null ;
        // 判空
        if(dimNumber!=null){
            // 循环 所有维度成员，根据维度number，获取
            for (DimMemberPojo memberPojo: this.refDimMembers) {
                if(dimNumber.equals(memberPojo.getDimNumber())){
                    result = memberPojo ;
                    break ;
                }
            }
        }
        return result ;
    }

    /**
     * 根据维度number 删除维度成员信息
     * @param dimNumber
     */
    public void delRefDimMemberByDimNum(String dimNumber){
        // 判空
        if(dimNumber!=null){
            // Removes every match, not just the first.
            this.refDimMembers.removeIf(memb -> dimNumber.equals(memb.getDimNumber()));
        }
    }

    /**
     * @Description clone 深克隆对象
     * @return
     */
    @Override
    public FormulaMemberPojo clone(){
        // Starts from the one-argument constructor so the copy gets its own new list rather than
        // sharing this one.
        FormulaMemberPojo newObj = new FormulaMemberPojo(memberKey) ;
        newObj.setMainDimMemberId(mainDimMemberId);
        newObj.setRuleId(ruleId);
        newObj.setMainViewId(mainViewId);
        newObj.setMainViewNumber(mainViewNumber);
        List<DimMemberPojo> dimMemberPojos = newObj.getRefDimMembers();
        for (DimMemberPojo dimMemberPojo : refDimMembers) {
            // Each member is cloned, so editing a member of the copy leaves this object's members
            // unchanged.
            dimMemberPojos.add(dimMemberPojo.clone());
        }
        return newObj ;
    }

    public Long getMainViewId()
    {
        return mainViewId;
    }

    public void setMainViewId(Long mainViewId)
    {
        this.mainViewId = mainViewId;
    }

    public String getMainViewNumber()
    {
        return mainViewNumber;
    }

    public void setMainViewNumber(String mainViewNumber)
    {
        this.mainViewNumber = mainViewNumber;
    }
}
