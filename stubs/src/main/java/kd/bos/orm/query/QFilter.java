// Stand-in for the host platform: a filter on an entity's properties, evaluated in memory by the entity
// store. and/or add to this filter in place and return it; AND binds tighter than OR, as in SQL.
// Operators: =, !=, <>, >, >=, <, <=, in, not in, like, is null, is not null. A DynamicObject value
// compares by its id, numbers by value whatever their boxed type.
package kd.bos.orm.query;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

import kd.bos.orm.EntityStore;

public class QFilter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property.trim();
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"and", filter});
        }
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        if (filter != null) {
            nests.add(new Object[]{"or", filter});
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** The property paths that this filter and its nested filters read. */
    public List<String> getProperties() {
        List<String> properties = new ArrayList<>();
        properties.add(property);
        for (Object[] nest : nests) {
            properties.addAll(((QFilter) nest[1]).getProperties());
        }
        return properties;
    }

    /** Whether a row matches, reading each property path through the reader. */
    public boolean test(Function<String, Object> reader) {
        boolean any = false;
        boolean group = compare(reader.apply(property));
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(reader);
            if ("or".equals(nest[0])) {
                any |= group;
                group = next;
            } else {
                group &= next;
            }
        }
        return any || group;
    }

    private boolean compare(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case ">":
                return order(actual, value) > 0;
            case ">=":
                return order(actual, value) >= 0;
            case "<":
                return order(actual, value) < 0 && actual != null;
            case "<=":
                return order(actual, value) <= 0 && actual != null;
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            case "like":
                return actual != null && like(text(actual), String.valueOf(value));
            case "is null":
                return isNull(actual);
            case "is not null":
                return !isNull(actual);
            default:
                throw new IllegalArgumentException("Unsupported operator: " + cp);
        }
    }

    private List<Object> values() {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < Array.getLength(value); i++) {
                list.add(Array.get(value, i));
            }
            return list;
        }
        return Arrays.asList(value);
    }

    private static boolean isNull(Object value) {
        return value == null || "".equals(text(value));
    }

    private static String text(Object value) {
        Object plain = EntityStore.flat(value);
        return plain == null ? null : plain.toString();
    }

    private static BigDecimal number(Object value) {
        Object plain = EntityStore.flat(value);
        if (plain instanceof Number) {
            return new BigDecimal(plain.toString());
        }
        if (plain instanceof Boolean) {
            return (Boolean) plain ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (plain instanceof String) {
            String text = ((String) plain).trim();
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return "true".equalsIgnoreCase(text) ? BigDecimal.ONE : BigDecimal.ZERO;
            }
            try {
                return new BigDecimal(text);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static boolean same(Object actual, Object expected) {
        Object a = EntityStore.flat(actual);
        Object b = EntityStore.flat(expected);
        if (a == null || b == null) {
            return a == b;
        }
        boolean numeric = a instanceof Number || a instanceof Boolean || b instanceof Number || b instanceof Boolean;
        if (numeric && number(a) != null && number(b) != null) {
            return number(a).compareTo(number(b)) == 0;
        }
        return a.toString().equals(b.toString());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int order(Object actual, Object expected) {
        Object a = EntityStore.flat(actual);
        Object b = EntityStore.flat(expected);
        if (a == null || b == null) {
            return a == null ? -1 : 1;
        }
        if (number(a) != null && number(b) != null) {
            return number(a).compareTo(number(b));
        }
        if (a instanceof Date && b instanceof Date) {
            return Long.compare(((Date) a).getTime(), ((Date) b).getTime());
        }
        return ((Comparable) a.toString()).compareTo(b.toString());
    }

    private static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder();
        for (char c : pattern.toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(text).matches();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("(").append(property).append(' ').append(cp).append(' ');
        text.append(value != null && value.getClass().isArray() ? values().toString() : String.valueOf(EntityStore.flat(value)));
        for (Object[] nest : nests) {
            text.append(' ').append(nest[0]).append(' ').append(nest[1]);
        }
        return text.append(')').toString();
    }
}
