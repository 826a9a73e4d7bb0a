package kd.epm.eb.common.cache.impl.perm;

/**
 * The answer of a permission check on a member group, as a group check hands it to its consumer.
 * DimMemberPermQChecker matches no groups and hands none.
 */
public class PermCheckResult {
}
