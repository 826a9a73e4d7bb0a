package kd.epm.eb.common.enums.memberQuote;

/**
 * Where a member is referenced from.
 */
public enum MemberQuoteResourceEnum {
    DIMENSIONPARAM,
    DimGroup,
    JudgeCondition,
    RptFunction
}
