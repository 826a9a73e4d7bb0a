/*
 * Parses formula text made of numbers, bracketed variable keys such as ["Ind.1003"], the four
 * operators and parentheses into an Iexpression tree. parse seeds an operator stack with the '#'
 * sentinel. toNBL then runs a shunting-yard pass that leaves the postfix form on the operand
 * stack, and toExpression rebuilds the tree by popping that stack from the top. Variables that
 * have an entry in refFormula are spliced in as bracketed text and parsed in place, with a guard
 * against a formula referring to itself. Syntax problems are thrown as an Exception carrying the
 * localized format-error message.
 */
package kd.epm.eb.common.formula;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Stack;

import kd.bos.dataentity.resource.ResManager;
import kd.epm.eb.common.utils.StringUtils;

/**
 * 逆波兰表达式计算字符串
 */
public class ExpressionParseHelper {

	/**
	 * Parses with no referenced formulas, so every variable becomes a VariateExpression.
	 */
	public static Iexpression parse(String exprStr) throws Exception {
		return parse(exprStr,null);
	}
	/**
	 * 1.目标格式
	 * ["Ind.1003"]*2+["Ind.1006"]
	 * @param exprStr
	 * @param refFormula
	 * @return
	 * @throws Exception
	 */
	public static Iexpression parse(String exprStr,Map<String, String> refFormula) throws Exception {
		// 1.转换为逆波兰表达式
		Stack<Character> operators = new Stack<Character>();
		// '#' marks the bottom of the stack. addItem stops popping when it reaches it, and toNBL
		// drains every entry except this one at the end.
		operators.push('#');
		Stack<Object> operand = new Stack<Object>();
		toNBL(exprStr,refFormula,operators,operand);
		
		// 2.表达式转换
		return toExpression(operand);
	}

	/**
	 * Reads the postfix stack from back to front. An operator's right operand is the subtree just
	 * below it, so the right side is built before the left. For "2*3+1" the stack is [2,3,*,1,+]:
	 * popping '+' takes 1 as the right side and the '*' subtree over 2 and 3 as the left. Returns
	 * null once the stack is empty.
	 */
	private static Iexpression toExpression(Stack<Object> operand) {
		if(operand.isEmpty())
			return null;
		Object item = operand.pop();
		if (item instanceof Character) {
			Iexpression rightExpr = toExpression(operand);
			Iexpression leftExpr = toExpression(operand);
			Iexpression iexpression;
			if (item.equals('+')) {
				iexpression = new AddingExpression(leftExpr, rightExpr);
			} else if (item.equals('-')) {
				iexpression = new SubExpresstion(leftExpr, rightExpr);
			} else if (item.equals('*')) {
				iexpression = new MultExpresstion(leftExpr, rightExpr);
			} else {
				iexpression = new DivExpression(leftExpr, rightExpr);
			}
			return iexpression;
		} else {
			return (Iexpression) item;
		}
	}
	
	/**
	 * 将表达式转换为逆波兰表达式
	 * 
	 * @param exprStr
	 * @param refFormula
	 * @param operators
	 * @param operand
	 * @return
	 * @throws Exception
	 */
	public static List<String> toNBL(String exprStr, Map<String, String> refFormula,Stack<Character> operators,Stack<Object> operand) throws Exception {
		// Collects the keys of variables kept as VariateExpression, in order of appearance. A key
		// used twice is listed twice, and keys expanded from refFormula are not listed.
		List<String>formulaItems  = new ArrayList<String>();
		if (refFormula == null) {
			refFormula = new HashMap<>(1);
		}
		char[] chars = exprStr.toCharArray();
		/** 数字或引用对象*/
		StringBuffer sb = new StringBuffer();
		// Holds the previous token so that operands and operators must alternate. Operands and '('
		// may not follow an operand or ')', while operators and ')' must. As a result "-1", "2(3)"
		// and "1+" are all rejected.
		Object lastItem = null;
		// The variables being expanded, with the length of the text that follows each expansion.
		Stack<String> expandingKeys = new Stack<String>();
		Stack<Integer> expandingTails = new Stack<Integer>();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			//表达式，需要先正常入栈
			if (c == '(') {
				if(lastItem instanceof Iexpression || Objects.equals(lastItem, ')'))
					throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
				addItem(operators, operand, c);
				lastItem = c;
			} else if (is4Opera(c)) {
				if(lastItem == null || (!(lastItem instanceof Iexpression) && !lastItem.equals(')'))){
					throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
				}
				addItem(operators, operand, c);
				lastItem = c;
			} else if (c == ')'){
				// A ')' must close an operand or another ')', so "(1+)" and "()" are rejected.
				if(lastItem == null || (!(lastItem instanceof Iexpression) && !lastItem.equals(')')))
					throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
				addItem(operators, operand, c);
				lastItem = c;
			}else {
				// Any other character, including a space, is accepted only as the start of a
				// number or of a ["key"] variable; anything else is a format error.
				if (isNumber(i, chars)) {
					if(lastItem instanceof Iexpression || Objects.equals(lastItem, ')'))
						throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
					// selectNumber leaves i on the number's last character, so the loop's i++
					// moves to the character after it.
					i = selectNumber(sb, i, chars);
					NumberExpression numberExpression = new NumberExpression(new BigDecimal(sb.toString()));
					operand.add(numberExpression);
					lastItem = numberExpression;
				} else if (isVar(i, chars)) {
					// selectVar leaves i on the closing ']', and sb holds the text between the
					// quotes.
					i = selectVar(sb, i, chars);
					if(lastItem instanceof Iexpression || Objects.equals(lastItem, ')'))
						throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
					String varKey = sb.toString();
					String refFormulaStr = refFormula.get(varKey);
					if(StringUtils.isEmpty(refFormulaStr)) {
						formulaItems.add(sb.toString());
						VariateExpression variateExpression = new VariateExpression(sb.toString());
						operand.add(variateExpression);
						lastItem = variateExpression;
					}else {
						// A variable that has a referenced formula is spliced in textually, in
						// brackets, and parsing restarts at index 0. The nested formula can itself
						// be expanded again; a formula that refers back to itself is a format error.
						while (!expandingTails.isEmpty() && chars.length - i - 1 < expandingTails.peek()) {
							expandingKeys.pop();
							expandingTails.pop();
						}
						if (expandingKeys.contains(varKey))
							throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
						expandingKeys.push(varKey);
						expandingTails.push(chars.length - i - 1);
						chars = toNewFormulaChars(refFormulaStr,chars,i);
						// 重置i从头开始执行
						i = -1;
					}
				} else {
					throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
				}
			}
		}
		
		// Rejects a formula that ends in an operator, such as "1+".
		if(lastItem instanceof Character && is4Opera((Character)lastItem))
			throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
		// Leftover operators move to the operand stack in pop order, which completes the postfix
		// form. A '(' still on the stack had no matching ')', so it causes a format error.
		while(operators.size()>1){
			char op = operators.pop();
			if(is4Opera(op)){
				operand.push(op);
			}else
				throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
		}
		return formulaItems;
	}

	/**
	 * 新循环字符串
	 * 
	 * @param refFormulaStr
	 * @param oldFormulaChars
	 * @param currentIndex
	 * @return
	 */
	private static char[] toNewFormulaChars(String refFormulaStr, char[] oldFormulaChars, int currentIndex) {
		// The reference text is bracketed so that it keeps its own precedence. The new length is
		// the bracketed reference plus the unconsumed tail. For a reference "1+2", a 10-character
		// old text and i=4, the result is 5+5=10 characters.
		refFormulaStr = "(" + refFormulaStr + ")";
		char[] newChars = new char[refFormulaStr.length() + oldFormulaChars.length-currentIndex -1];
		for(int index =0;index<refFormulaStr.length();index++){
			newChars[index] = refFormulaStr.charAt(index);
		}
		currentIndex += 1;
		for(int index = refFormulaStr.length();index<newChars.length && currentIndex<oldFormulaChars.length ; index++,currentIndex++ ){
			newChars[index] = oldFormulaChars[currentIndex];
		}
		return newChars;
	}

	/**
	 * '(' is pushed as it is. For ')', operators move to the operand stack until the matching '('
	 * is found; reaching '#' first means the ')' is unmatched, so the sentinel is pushed back and
	 * a format error is thrown. For an operator, entries are popped while comparePriority says
	 * they go first.
	 */
	private static void addItem(Stack<Character> operators, Stack<Object> operand, Character item) throws Exception {
		if (item == '(')
			operators.push(item);
		else if (item == ')') {
			Character op;
			boolean find = false;
			while (true) {
				op = operators.pop();
				if(isEnd(op)) {
					operators.push(op);
					break;
				}
				if (op == '(') {
					find = true;
					break;
				}
				operand.push(op);
			}
			if(find==false) {
				throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
			}
		} else {
			Character op;
			while (true) {
				op = operators.pop();
				if (isEnd(op))
					break;
				// An operator of higher or equal precedence on the stack is popped before a new
				// operator, so operators group from the left: 5-3-1 groups as (5-3)-1.
				if (comparePriority(op, item))
					operand.push(op);
				else
					break;
			}
			// op is whatever stopped the loop: the sentinel, a '(' or a lower-priority operator.
			// It is put back before the new operator so it is not lost.
			operators.push(op);
			operators.push(item);
		}
	}
	
	private static boolean isEnd(char c) {
		if (c == '#')
			return true;
		return false;
	}

	/**
	 * True when the stacked c1 must be output before the incoming c2. '*' and '/' go first against
	 * any operator, while '+' and '-' go first only against each other. So in "1+2*3" the '+'
	 * stays on the stack when '*' arrives.
	 */
	private static boolean comparePriority(Character c1, Character c2) {
		boolean result = false;
		if ((c1 == '*' || c1 == '/') && is4Opera(c2))
			result = true;
		else if ((c1 == '+' || c1 == '-') && (c2 == '+' || c2 == '-'))
			result = true;
		return result;
	}

	private static boolean is4Opera(char c) {
		if (c == '+' || c == '-' || c == '*' || c == '/')
			return true;
		return false;
	}

	/**
	 * 如果是以0开头的，后面必须是小数点
	 * 
	 * @param index
	 * @param chars
	 * @return
	 */
	private static boolean isNumber(int index, char[] chars) {
		// A number starts with 1 to 9, or with 0 only when a '.' follows, so "0.5" and "10" parse
		// but "0" and "05" are format errors. ':' is the character just after '9'.
		if ((chars[index] == '0' && index + 1 < chars.length && chars[index + 1] == '.')
				|| (chars[index] > '0' && chars[index] < ':'))
			return true;
		return false;
	}

	/**
	 * 找到该数字
	 * 
	 * @param sb
	 * @param index
	 * @return 返回数字完整结尾的下表
	 * @throws Exception
	 */
	private static int selectNumber(StringBuffer sb, int index, char[] chars) throws Exception {
		sb.setLength(0);
		for (; index < chars.length; index++){
			// Takes digits and dots greedily. A trailing '.' is rejected below, and text such as
			// "1.2.3" reaches the BigDecimal constructor, which throws NumberFormatException.
			if ((chars[index] >= '0' && chars[index] < ':') || chars[index] == '.') {
				sb.append(chars[index]);
			} else {
				break;
			}
		}
		
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == '.') {
			throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
		}
		// Steps back one so that the caller's loop increment lands on the first character after
		// the number.
		index -= 1;
		return index;
	}

	private static boolean isVar(int index, char[] chars) {
		if (chars[index] == '[' && index + 1 < chars.length && chars[index + 1] == '\"') {
			return true;
		}
		return false;
	}

	/**
	 * Scans from just after '["' to the first '"]'. A quote not followed by ']' stays in the key.
	 * Returns the index of ']' and throws when no closing pair exists.
	 */
	private static int selectVar(StringBuffer sb, int index, char[] chars) throws Exception {
		sb.setLength(0);
		boolean matchEnd = false;
		for(int i=index+2;i<chars.length;i++ ){
			if (chars[i] == '\"' && i + 1 < chars.length && chars[i + 1] == ']'){
				matchEnd = true;
				index = i+1;
				break;
			}
			sb.append(chars[i]);
		}
		if(matchEnd==false){
			throw new Exception(ResManager.loadKDString("格式错误。", "ExpressionParseHelper_1", "epm-eb-common"));
		}
		return index;
	}
	
}
