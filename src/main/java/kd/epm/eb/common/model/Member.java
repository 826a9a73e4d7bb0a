package kd.epm.eb.common.model;

import kd.epm.eb.common.central.OrgMemberDto;

/**
 * A member, or a custom property value, picked for a range: the same thing as OrgMemberDto, built
 * from its id, name and number.
 */
public class Member extends OrgMemberDto {

    private static final long serialVersionUID = 1L;

    public Member(Long id, String name, String number) {
        this(id, name, number, false);
    }

    public Member(Long id, String name, String number, boolean isProperty) {
        // The arguments go as id, number, name, unlike this constructor's id, name, number. Keep
        // that order when changing either one.
        super(id, number, name, isProperty ? "2" : "1", 0L);
    }

    public boolean isProperty() {
        return "property".equals(getType());
    }
}
