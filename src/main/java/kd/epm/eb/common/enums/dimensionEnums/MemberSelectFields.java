/*
 * Builds the comma-separated field list for querying members of each dimension tree.
 * getSelectFields starts from the common fields and appends the suffix of the first constant whose
 * key matches. Each suffix begins with a comma so the result stays one list. Compared with the
 * data-reading variant, this set adds disable, modifier.number, creator data for entities, and
 * entries for budget period, audit trail and metric.
 */
package kd.epm.eb.common.enums.dimensionEnums;

/**
 * @Description 查询成员的不同维度的字段
 */
public enum MemberSelectFields {

    /**
     * Base fields for every dimension. A non-matching key returns exactly this string.
     */
    common("",
            "id,name,number,shownumber,dseq,parent,modifier.id,modifier.number,modifier.name,modifyTime,isleaf,description,disable"),
    Entity("epm_entitymembertree",
            ",aggoprt,currency.id,currency.number,currency.name,isinnerorg,isouterorg,creator.id,creator.name,createtime"),
    Account("epm_accountmembertree",",aggoprt,storagetype,accounttype,drcrdirect"),
    Version("epm_versionmembertree",",vtype"),
    ChangeType("epm_changetypemembertree",",aggoprt"),
    BgPeriod("epm_bperiodmembertree",",aggoprt,effdate,expdate"),
    AuditTrail("epm_audittrialmembertree",",aggoprt"),
    Define("epm_userdefinedmembertree",",aggoprt"),
    /**
     * The metric tree adds its data type, aggregation flag and storagenodetail.
     */
    Metric("epm_metricmembertree",",datatype,isagg,storagenodetail");

    private String memberKey;
    private String selectFields;

    MemberSelectFields(String memberKey,String selectFields) {
        this.memberKey = memberKey;
        this.selectFields = selectFields;
    }


    /**
     * 根据不同维度模型来查询不同字段
     * @param memberKey
     * @return
     */
    public static String getSelectFields(String memberKey) {
        // A new builder is used on each call, so the shared common string is never modified.
        StringBuilder sb = new StringBuilder(common.selectFields);
        for (MemberSelectFields value : MemberSelectFields.values()) {
            // memberKey must be non-null. Example: "epm_bperiodmembertree" appends
            // ",aggoprt,effdate,expdate".
            if (memberKey.equals(value.memberKey)) {
                sb.append(value.selectFields);
                break;
            }
        }
        return sb.toString();
    }


}
