// Stand-in for the host platform: the host keeps entities in its database; here one in-memory store,
// shared by the JVM, keeps the saved DynamicObjects of each entity by id. It serves the ORM services
// (save, load, query, delete) and takes part in TX transactions. An entity that the host keeps in a
// table that the code also reads or writes by SQL is kept in that table (TABLES): property x is column
// fx, a reference is stored as its id, and a row read back finds the stored object of that id (ids are
// global, from one sequence).
package kd.bos.orm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.clr.DataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.orm.query.QFilter;

public class EntityStore {

    private static final Map<String, DynamicObjectType> TYPES = new ConcurrentHashMap<>();
    private static final Map<String, Map<Object, DynamicObject>> DATA = new ConcurrentHashMap<>();
    private static final AtomicLong SEQUENCE = new AtomicLong(1_000_000_000L);
    private static final Pattern ALIAS = Pattern.compile("(?i)^(.+?)\\s+as\\s+(\\S+)$");
    private static final Pattern AGGREGATE = Pattern.compile("(?i)^(count|max)\\s*\\((.*)\\)$");
    private static final DBRoute ROUTE = DBRoute.of("epm");
    private static final Map<String, String> TABLES = new HashMap<>();

    static {
        TABLES.put("eb_reportprocess", "t_eb_reportprocess");
        TABLES.put("eb_bizruleset", "t_eb_bizruleset");
    }

    /** The shared, schemaless type of an entity. */
    public static DynamicObjectType type(String entity) {
        return TYPES.computeIfAbsent(entity, DynamicObjectType::new);
    }

    public static long nextId() {
        return SEQUENCE.incrementAndGet();
    }

    /** Stores a copy of the object; an id of 0, on the object or an entry row, takes the next id. */
    public static void save(DynamicObject object) {
        if (isEmptyId(object.getPkValue())) {
            object.set("id", nextId());
        }
        for (DataEntityProperty property : object.getDataEntityType().getProperties()) {
            Object value = object.get(property.getName());
            if (value instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    if (isEmptyId(row.getPkValue())) {
                        row.set("id", nextId());
                    }
                }
            }
        }
        put(object.getDataEntityType().getName(), object.getPkValue(), copy(object));
    }

    /** The stored state of a referenced object, or the object itself when it is not stored. */
    public static DynamicObject current(DynamicObject reference) {
        Map<Object, DynamicObject> rows = DATA.get(reference.getDataEntityType().getName());
        Object id = reference.getPkValue();
        DynamicObject stored = rows == null || id == null ? null : rows.get(key(id));
        return stored == null ? reference : stored;
    }

    /** Copies of the objects that match, in the order asked (by id when none), from row start. */
    public static List<DynamicObject> load(String entity, QFilter[] filters, String orderBy, int start, int limit) {
        List<DynamicObject> result = new ArrayList<>();
        for (Context context : select(entity, filters, orderBy, start, limit, false)) {
            result.add(copy(context.object));
        }
        return result;
    }

    public static int delete(String entity, QFilter[] filters) {
        List<Context> matches = select(entity, filters, null, 0, -1, false);
        for (Context context : matches) {
            put(entity, context.object.getPkValue(), null);
        }
        return matches.size();
    }

    /**
     * Flat rows, one per object, or per entry row when a field of an entry is named; the fields are
     * named as the select list writes them ("model.id", or y for "x as y"). count() and max() give one
     * row.
     */
    public static DataSet query(String entity, String selectFields, QFilter[] filters, String orderBy, int start, int limit) {
        List<String> expressions = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (String item : splitTopLevel(selectFields)) {
            Matcher alias = ALIAS.matcher(item);
            expressions.add(alias.matches() ? alias.group(1).trim() : item);
            names.add(alias.matches() ? alias.group(2) : item);
        }
        List<String> paths = new ArrayList<>(expressions);
        List<Context> contexts = select(entity, filters, orderBy, start, limit, true, paths.toArray(new String[0]));
        List<Row> rows = new ArrayList<>();
        boolean aggregate = expressions.stream().anyMatch(e -> AGGREGATE.matcher(e).matches());
        if (aggregate) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < expressions.size(); i++) {
                Matcher matcher = AGGREGATE.matcher(expressions.get(i));
                matcher.matches();
                row.put(names.get(i), "count".equalsIgnoreCase(matcher.group(1)) ? (Object) (long) contexts.size() : max(contexts, matcher.group(2).trim()));
            }
            rows.add(new Row(row));
        } else {
            for (Context context : contexts) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 0; i < expressions.size(); i++) {
                    row.put(names.get(i), flat(context.read(expressions.get(i))));
                }
                rows.add(new Row(row));
            }
        }
        return new DataSet(names.toArray(new String[0]), rows);
    }

    /** The rows of a data set as objects whose properties are the data set's fields. */
    public static DynamicObjectCollection toCollection(String name, DataSet dataSet) {
        DynamicObjectType rowType = new DynamicObjectType(name);
        DynamicObjectCollection collection = new DynamicObjectCollection(rowType);
        String[] fieldNames = dataSet.getRowMeta().getFieldNames();
        for (Row row : dataSet) {
            DynamicObject object = collection.addNew();
            for (String field : fieldNames) {
                object.set(field, row.get(field));
            }
        }
        return collection;
    }

    private static Object max(List<Context> contexts, String path) {
        Object max = null;
        for (Context context : contexts) {
            Object value = flat(context.read(path));
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        return max;
    }

    private static List<Context> select(String entity, QFilter[] filters, String orderBy, int start, int limit, boolean perEntryRow, String... selectPaths) {
        List<String> paths = new ArrayList<>();
        for (String path : selectPaths) {
            Matcher aggregate = AGGREGATE.matcher(path);
            paths.add(aggregate.matches() ? aggregate.group(2).trim() : path);
        }
        List<QFilter> filterList = new ArrayList<>();
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null) {
                    filterList.add(filter);
                    paths.addAll(filter.getProperties());
                }
            }
        }
        List<String[]> orders = new ArrayList<>();
        if (orderBy != null) {
            for (String item : orderBy.split(",")) {
                if (!item.trim().isEmpty()) {
                    String[] parts = item.trim().split("\\s+");
                    orders.add(parts);
                    paths.add(parts[0]);
                }
            }
        }
        List<Context> result = new ArrayList<>();
        for (DynamicObject object : snapshot(entity)) {
            String entry = entryOf(object, paths);
            List<Context> contexts = new ArrayList<>();
            DynamicObjectCollection rows = entry == null ? null : (DynamicObjectCollection) object.get(entry);
            if (rows == null || rows.isEmpty()) {
                contexts.add(new Context(object, entry, null));
            } else {
                for (DynamicObject row : rows) {
                    contexts.add(new Context(object, entry, row));
                }
            }
            for (Context context : contexts) {
                if (filterList.stream().allMatch(f -> f.test(context::read))) {
                    result.add(context);
                    if (!perEntryRow) {
                        break;
                    }
                }
            }
        }
        if (!orders.isEmpty()) {
            Comparator<Context> comparator = null;
            for (String[] order : orders) {
                Comparator<Context> next = (a, b) -> compare(flat(a.read(order[0])), flat(b.read(order[0])));
                if (order.length > 1 && "desc".equalsIgnoreCase(order[1])) {
                    next = next.reversed();
                }
                comparator = comparator == null ? next : comparator.thenComparing(next);
            }
            result.sort(comparator);
        }
        int from = Math.min(Math.max(start, 0), result.size());
        int to = limit < 0 ? result.size() : Math.min(result.size(), from + limit);
        return new ArrayList<>(result.subList(from, to));
    }

    /** The entry whose rows the paths read: the first path that starts with an entry's name. */
    private static String entryOf(DynamicObject object, List<String> paths) {
        for (String path : paths) {
            int dot = path.indexOf('.');
            if (dot > 0 && object.get(path.substring(0, dot)) instanceof DynamicObjectCollection) {
                return path.substring(0, dot);
            }
        }
        return null;
    }

    private static List<DynamicObject> snapshot(String entity) {
        if (TABLES.containsKey(entity)) {
            return read(entity);
        }
        Map<Object, DynamicObject> rows = DATA.get(entity);
        if (rows == null) {
            return new ArrayList<>();
        }
        synchronized (rows) {
            return new ArrayList<>(rows.values());
        }
    }

    /** The rows of the entity's table as objects of the entity. */
    private static List<DynamicObject> read(String entity) {
        List<DynamicObject> objects = new ArrayList<>();
        try (DataSet dataSet = DB.queryDataSet(EntityStore.class.getName(), ROUTE, "select * from " + TABLES.get(entity), null)) {
            for (Row row : dataSet) {
                DynamicObject object = new DynamicObject(type(entity));
                for (String column : dataSet.getRowMeta().getFieldNames()) {
                    object.set(column.substring(1), "fid".equals(column) ? row.get(column) : stored(row.get(column)));
                }
                objects.add(object);
            }
        }
        return objects;
    }

    /** The stored object whose id the value is, or the value. */
    private static Object stored(Object value) {
        if (value instanceof Number) {
            for (Map<Object, DynamicObject> rows : DATA.values()) {
                synchronized (rows) {
                    DynamicObject object = rows.get(key(value));
                    if (object != null) {
                        return object;
                    }
                }
            }
        }
        return value;
    }

    /** Adds the object to the entity's table: the values that it has set, the columns' defaults for the others. */
    private static void insert(String entity, DynamicObject object) {
        List<String> columns = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (DataEntityProperty property : object.getDataEntityType().getProperties()) {
            Object value = flat(object.get(property.getName()));
            if (value != null) {
                columns.add("f" + property.getName());
                values.add(value);
            }
        }
        DB.execute(ROUTE, "insert into " + TABLES.get(entity) + " (" + String.join(",", columns) + ") values ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")", values.toArray());
    }

    private static void put(String entity, Object id, DynamicObject object) {
        if (TABLES.containsKey(entity)) {
            DB.execute(ROUTE, "delete from " + TABLES.get(entity) + " where fid = ?", new Object[]{id});
            if (object != null) {
                insert(entity, object);
            }
            return;
        }
        Map<Object, DynamicObject> rows = DATA.computeIfAbsent(entity, k -> new LinkedHashMap<>());
        DynamicObject old;
        synchronized (rows) {
            old = object == null ? rows.remove(key(id)) : rows.put(key(id), object);
        }
        TX.onRollback(() -> {
            synchronized (rows) {
                if (old == null) {
                    rows.remove(key(id));
                } else {
                    rows.put(key(id), old);
                }
            }
        });
    }

    private static Object key(Object id) {
        return id instanceof Number ? (Object) ((Number) id).longValue() : id;
    }

    private static boolean isEmptyId(Object id) {
        return id == null || (id instanceof Number && ((Number) id).longValue() == 0L) || "".equals(id);
    }

    /** A copy with its own values and entry rows; referenced objects are shared. */
    public static DynamicObject copy(DynamicObject object) {
        DynamicObject copy = new DynamicObject(object.getDataEntityType());
        for (DataEntityProperty property : object.getDataEntityType().getProperties()) {
            Object value = object.get(property.getName());
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = (DynamicObjectCollection) value;
                DynamicObjectCollection rowsCopy = copy.getDynamicObjectCollection(property.getName());
                for (DynamicObject row : rows) {
                    rowsCopy.add(copy(row));
                }
            } else {
                copy.set(property.getName(), value);
            }
        }
        return copy;
    }

    /** A value as a query gives it: a referenced object as its id, a multi-language text as its text. */
    public static Object flat(Object value) {
        Object plain = DynamicObject.idOf(value);
        return plain instanceof ILocaleString ? ((ILocaleString) plain).getLocaleValue() : plain;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        return a instanceof Comparable && a.getClass() == b.getClass() ? ((Comparable) a).compareTo(b) : a.toString().compareTo(b.toString());
    }

    private static List<String> splitTopLevel(String text) {
        List<String> items = new ArrayList<>();
        int depth = 0;
        StringBuilder item = new StringBuilder();
        for (char c : text.toCharArray()) {
            depth += c == '(' ? 1 : c == ')' ? -1 : 0;
            if (c == ',' && depth == 0) {
                items.add(item.toString().trim());
                item.setLength(0);
            } else {
                item.append(c);
            }
        }
        items.add(item.toString().trim());
        items.removeIf(String::isEmpty);
        return items;
    }

    /** An object, with the entry row that a flat row stands for. */
    private static class Context {

        private final DynamicObject object;
        private final String entry;
        private final DynamicObject row;

        Context(DynamicObject object, String entry, DynamicObject row) {
            this.object = object;
            this.entry = entry;
            this.row = row;
        }

        Object read(String path) {
            if (entry != null && path.startsWith(entry + ".")) {
                return row == null ? null : row.get(path.substring(entry.length() + 1));
            }
            return object.get(path);
        }
    }
}
