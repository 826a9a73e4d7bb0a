package kd.epm.eb.common.formula;

/**
 * A node of a parsed formula: a number, a variable, or an operator over two nodes. Its text is the
 * formula it stands for, each operation in brackets, e.g. ((5-3)-1).
 */
public interface Iexpression {
}
