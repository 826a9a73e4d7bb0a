package kd.epm.eb.common.rule.ruleFunction;

import java.io.Serializable;

/**
 * A function used in a displayed formula rule; kept with the rule, so it is serializable with it.
 */
public class RuleFunction implements Serializable {

    /**
     * A fixed version keeps stored rules readable after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
