/*
 * Checks that ExpressionParseHelper.parse builds a fully bracketed tree with the usual precedence
 * and left associativity. It also checks that references to other formulas are spliced in, that
 * formulas referring to themselves are refused, and that malformed text is rejected.
 */
package kd.epm.eb.common.formula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExpressionParseHelperTest {

    @Test
    void buildsTheTreeWithPrecedenceAndBrackets() throws Exception {
        assertEquals("(([\"Ind.1003\"]*2)+[\"Ind.1006\"])", ExpressionParseHelper.parse("[\"Ind.1003\"]*2+[\"Ind.1006\"]").toString());
        // Left associative: 5-3-1 groups as (5-3)-1, not 5-(3-1).
        assertEquals("((5-3)-1)", ExpressionParseHelper.parse("5-3-1").toString());
        assertEquals("(1+(2*3))", ExpressionParseHelper.parse("(1+(2*3))").toString());
        assertEquals("((8/4)/2)", ExpressionParseHelper.parse("8/4/2").toString());
    }

    @Test
    void splicesAReferencedFormulaInBrackets() throws Exception {
        // The text of reference R is parsed and placed in brackets at the point where it is used.
        Iexpression expression = ExpressionParseHelper.parse("2*[\"R\"]", Collections.singletonMap("R", "1+2"));
        assertEquals("(2*(1+2))", expression.toString());

        Map<String, String> refs = new HashMap<>();
        refs.put("R", "[\"S\"]+1");
        refs.put("S", "2");
        // References inside a referenced formula are resolved too: R becomes S+1, S becomes 2, and
        // each use of R gives (2+1).
        assertEquals("((2+1)*(2+1))", ExpressionParseHelper.parse("[\"R\"]*[\"R\"]", refs).toString());
        // a formula that refers back to itself, directly or through another
        refs.put("S", "[\"R\"]");
        // The time limit makes a parse that never ends on a cycle fail the test instead of
        // hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
            assertThrows(Exception.class, () -> ExpressionParseHelper.parse("[\"R\"]", refs));
            assertThrows(Exception.class, () -> ExpressionParseHelper.parse("[\"T\"]", Collections.singletonMap("T", "[\"T\"]*2")));
        });
    }

    @Test
    void refusesMalformedText() {
        for (String text : new String[]{"1+*2", "(1+)", "()", "+1", "1+", "(1+2", "1+2)", "[\"a\"", "0", "1.", "(1)2", "(1)(2)"}) {
            // Each string must throw, and the text is passed as the message so a failure shows
            // which input was accepted.
            assertThrows(Exception.class, () -> ExpressionParseHelper.parse(text), text);
        }
    }
}
