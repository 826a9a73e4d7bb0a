/*
 * Builds the comma-separated field list used to select members when reading data. The common
 * constant supplies the base fields. The tree constant whose key matches contributes a suffix that
 * starts with a comma, so the two join into one valid list. A key with no match gets the base
 * fields alone.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum EbMemberSelectFields {

    /**
     * Base fields every query starts with. The tree suffixes below rely on their leading comma to
     * extend it.
     */
    common("",
            "id,name,number,shownumber,dseq,parent,modifier.id,modifier.name,modifyTime,isleaf,level,description"),
    Entity("epm_entitymembertree",
            ",currency.id,currency.name,isinnerorg,isouterorg,storagetype,aggoprt"),
    Version("epm_versionmembertree",",vtype"),
    Account("epm_accountmembertree",",accounttype,storagetype,aggoprt,drcrdirect"),
    ChangeType("epm_changetypemembertree",",aggoprt"),
    Period("epm_periodmembertree",",effdate,expdate"),
    DEFINE("epm_userdefinedmembertree",",storagetype");

    private String memberKey;
    private String selectFileds;

    EbMemberSelectFields(String memberKey,String selectFileds) {
        this.memberKey = memberKey;
        this.selectFileds = selectFileds;
    }

    /**
     * Example: "epm_versionmembertree" yields the common fields followed by ",vtype". A null key
     * throws, because equals is called on it.
     */
    public static String getSelectFields(String memberKey) {
        StringBuilder sb = new StringBuilder(common.selectFileds);
        for (EbMemberSelectFields value : EbMemberSelectFields.values()) {
            if (memberKey.equals(value.memberKey)) {
                sb.append(value.selectFileds);
                // Only the first matching constant's suffix is appended.
                break;
            }
        }
        return sb.toString();
    }


}
