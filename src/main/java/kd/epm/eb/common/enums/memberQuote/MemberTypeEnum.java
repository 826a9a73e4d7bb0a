package kd.epm.eb.common.enums.memberQuote;

/**
 * Kinds of object that a member reference points at.
 */
public enum MemberTypeEnum {
    DIMENSIONPARAM,
    DIMGROUP,
    JUDGECONDITION,
    RPTFUNCTION
}
