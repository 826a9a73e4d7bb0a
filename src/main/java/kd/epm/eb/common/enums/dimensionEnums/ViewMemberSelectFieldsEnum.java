/*
 * Builds the comma-separated field list for querying members of a custom view. It takes the common
 * view fields and appends the entity-tree suffix when the key matches. Any other key gets the
 * common fields alone.
 */
package kd.epm.eb.common.enums.dimensionEnums;

public enum ViewMemberSelectFieldsEnum {

    common("",
            "id,name,number,shownumber,dseq,parent,aggoprt,modifier.name,modifydate,isleaf,level,disable,refview.name,view.name,showchildren"),
    Entity_V("epm_entitymembertree",
            ",isinnerorg,isouterorg");

    private String memberKey;
    private String selectFileds;

    ViewMemberSelectFieldsEnum(String memberKey,String selectFileds) {
        this.memberKey = memberKey;
        this.selectFileds = selectFileds;
    }

    /**
     * Calls equals on the constant's key, so a null memberKey does not throw and simply returns
     * the common fields.
     */
    public static String getSelectFields(String memberKey) {
        StringBuilder sb = new StringBuilder(common.selectFileds);
        for (ViewMemberSelectFieldsEnum value : ViewMemberSelectFieldsEnum.values()) {
            if(value.memberKey.equals(memberKey)){
                // Example: "epm_entitymembertree" yields the common list followed by
                // ",isinnerorg,isouterorg", returned at once.
                sb.append(value.selectFileds);
                return sb.toString();
            }
        }
        return sb.toString();
    }


}
