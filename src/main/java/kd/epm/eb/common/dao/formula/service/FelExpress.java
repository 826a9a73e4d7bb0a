package kd.epm.eb.common.dao.formula.service;

import java.util.Map;
import java.util.Set;

import kd.epm.eb.common.cache.impl.Model;

/**
 * A calculation script to run: its left side, its expression and its calculation scope per
 * dimension.
 */
public interface FelExpress {

    /**
     * The members to calculate per dimension of the model, given the members of the template.
     */
    Map<String, Set<String>> getDimensionFilter(Model model, Map<String, Set<String>> templateMembers);

    String getId();

    String getName();

    Boolean getStatus();

    Long getModel();

    String getModelCube();

    String getExpression();

    String getExpressLeft();

    boolean isTemplateExecute();
}
