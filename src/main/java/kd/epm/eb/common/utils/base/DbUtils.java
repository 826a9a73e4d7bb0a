/*
 * Runs SQL through DB and turns the results into lists of ordered maps, keyed by column names
 * parsed from the query's own select list, and from there into annotated objects through getList
 * and getInstance. A second path reads a DynamicObject's private type and value storage by
 * reflection to build name-to-value maps, for one object or for a collection. The other methods
 * build parenthesised ID lists for IN clauses, run DbBatchPojo batches one after another, and wrap
 * work in a transaction whose name starts with PREFIX_STRING and which is marked for rollback when
 * the work throws. All fields are static final, so the methods share no changing state.
 */
package kd.epm.eb.common.utils.base;

import com.google.common.collect.Maps;

import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.IDataStorage;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.orm.util.ReflectionUtils;
import kd.epm.eb.common.pojo.DbBatchPojo;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.reflect.FieldUtils;

/**
 * 基本dbk调用封装
 */
public class DbUtils {

    public static final DBRoute EPM_DBROUTE = DBRoute.of("epm");

    /**
     * Prefix for every transaction name built in txHandle, followed by the caller's tag or a
     * StrUtils string.
     */
    public static final String PREFIX_STRING = DbUtils.class.getName();

    public static final String id = "id";

    /**
     * 获取算法数据集
     *
     * @param algoKeyString
     * @param dbRoute
     * @param sqlString
     * @param paramObjectArray
     * @return
     */
    public static List<Map<String, Object>> getRowMapList(String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray, Integer limitInteger) {
        // The field names are parsed from the SQL text before the query runs, so a statement that
        // does not start with "select " fails before anything reaches the database.
        List<Map<String, Object>> rowMapList = new LinkedList<>();
        List<String> fieldStringList = getFieldStringList(sqlString);
        // Taken before any star is expanded, so for "select *" this is 1; it only sizes each row
        // map and does not limit the columns.
        int columnFieldSizeInt = fieldStringList.size();
        // try-with-resources closes the data set on every exit, including the early break for the
        // row limit and any exception while reading rows.
        try (DataSet dataSet = DB.queryDataSet(algoKeyString, dbRoute, sqlString, paramObjectArray)) {
            // A star stands for the fields that the data set has.
            if (fieldStringList.contains("*")) {
                fieldStringList = Arrays.asList(dataSet.getRowMeta().getFieldNames());
            }
            // i is the count of rows added so far; the limit check runs after the add, so a limit
            // of 3 returns exactly three rows, and a null or non-positive limit reads every row.
            int i = 1;
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                Map<String, Object> rowMap = Maps.newLinkedHashMapWithExpectedSize(columnFieldSizeInt);
                for (String fieldString : fieldStringList) {
                    // The names come from the lowercased SQL, so each map key is the lowercase
                    // alias or column name, e.g. "select A.FID as Id from t" gives the key "id".
                    rowMap.put(fieldString, row.get(fieldString));
                }
                rowMapList.add(rowMap);
                // 达到限制条数时结束
                if (limitInteger != null && limitInteger > 0){
                    if (limitInteger == i) {
                        break;
                    }
                }
                i++;
            }
        }
        return rowMapList;
    }

    /**
     * 获取算法数据集
     *
     * @param algoKeyString
     * @param dbRoute
     * @param sqlString
     * @param paramObjectArray
     * @return
     */
    public static List<Map<String, Object>> getRowMapList(String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray) {
        return getRowMapList(algoKeyString, dbRoute, sqlString, paramObjectArray, null);
    }

    /**
     * 获取字段字符串列表
     *
     * @param originalSqlString
     * @return
     */
    public static List<String> getFieldStringList(String originalSqlString) {
        // Lowercasing lets "SELECT" and "FROM" match, and it also makes every returned field name
        // lowercase.
        String sqlString = originalSqlString.toLowerCase();
        sqlString = sqlString.trim();
        // The keyword must be followed by a space after trimming, so a query that puts a line
        // break right after "select" is rejected here.
        if (!sqlString.startsWith("select ")) {
            throw new RuntimeException("The sqlString is not start with 'select ', please check.");
        }
        int fromIndexInt = sqlString.indexOf(" from ");
        // The column list is the text between "select " (7 characters) and the first " from ",
        // split on the commas outside brackets; a query with no " from " makes indexOf return -1
        // and substring throws.
        sqlString = sqlString.substring(7, fromIndexInt);
        // A field is named by its alias, or by its column without the table, e.g. "select a.fid as
        // id, a.fname from t" yields ["id", "fname"].
        return Arrays.stream(sqlString.split(",(?![^(]*\\))")).map(field -> field.trim().replaceAll("^.*\\sas\\s+|^\\w+\\.(?=\\w+$)", ""))
                .collect(Collectors.toList());
    }

    /**
     * 获取In参数字符串
     *
     * @param longCollection
     * @return
     */
    public static String getInValueString(Collection<Long> longCollection) {
        // Null and zero IDs are skipped and the rest are joined by commas inside brackets, e.g.
        // [5, null, 0, 7] gives "(5,7)"; if every value is skipped the result is "()".
        StringBuilder stringBuilder = new StringBuilder("(");
        boolean firstItemBoolean = true;
        for (Long valueLong : longCollection) {
            if (valueLong == null || 0L == valueLong) {
                continue;
            }
            // 是否首元素
            if (firstItemBoolean) {
                firstItemBoolean = false;
            } else {
                stringBuilder.append(",");
            }
            stringBuilder.append(valueLong);
        }
        return stringBuilder.append(")").toString();
    }

    /**
     * 获取In参数字符串
     *
     * @param longArray
     * @return
     */
    public static String getInValueString(Long... longArray) {
        // The varargs array is viewed as a list and goes through the same null and zero filtering.
        return getInValueString(Arrays.asList(longArray));
    }

    /**
     * 获取列字段Map
     *
     * @param dynamicObject
     * @return
     */
    public static Map<String, Object> getColumnMap(DynamicObject dynamicObject) {
        // Keys are matched to values by position, so the i-th property of the object's type must
        // line up with the i-th slot of its storage's values array. Any reflection failure, or a
        // shorter values array, is rethrown wrapped in RuntimeException.
        try {
            if (dynamicObject == null) {
                return null;
            }
            Class<? extends DynamicObject> clazz = dynamicObject.getClass();
            // dt
            Field dtField = clazz.getDeclaredField("dt");
            ReflectionUtils.makeAccessible(dtField);
            DynamicObjectType dynamicObjectType = (DynamicObjectType) dtField.get(dynamicObject);
            DataEntityPropertyCollection dataEntityPropertyCollection = dynamicObjectType.getProperties();
            // A non-blank alias wins over the property name, and both are lowercased; when two
            // properties end up with the same key, the later value replaces the earlier one but
            // keeps the first position in the map.
            List<String> keyStringList = dataEntityPropertyCollection.stream().map(property -> {
                String aliasString = property.getAlias();
                if (StringUtils.isNotBlank(aliasString)) {
                    return aliasString.toLowerCase();
                }
                return property.getName().toLowerCase();
            }).collect(Collectors.toList());
            Field dataStorageField = clazz.getDeclaredField("dataStorage");
            ReflectionUtils.makeAccessible(dataStorageField);
            IDataStorage iDataStorage = (IDataStorage) dataStorageField.get(dynamicObject);
            Field valuesField = iDataStorage.getClass().getDeclaredField("values");
            ReflectionUtils.makeAccessible(valuesField);
            Object[] valueObjectArray = (Object[]) valuesField.get(iDataStorage);
            Map<String, Object> map = new LinkedHashMap<>(keyStringList.size());
            for (int i=0, sizeInt=keyStringList.size(); i<sizeInt; i++){
                map.put(keyStringList.get(i), valueObjectArray[i]);
            }
            return map;
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * 获取字符串DynamicObject Map, 当非字符串时，强转toString
     *
     * @param dynamicObject
     * @return
     */
    public static Map<String, String> getStringDynamicObjectMap(DynamicObject dynamicObject) {
        // Returns null both for a null object and for one with no properties. Null values stay
        // null; every other value becomes its toString text.
        Map<String, Object> columnMap = getColumnMap(dynamicObject);
        if (columnMap == null || columnMap.isEmpty()) {
            return null;
        }
        Map<String, String> stringMap = new LinkedHashMap<>(10);
        for (Map.Entry<String, Object> entry : columnMap.entrySet()) {
            String keyString = entry.getKey();
            Object valueObject = entry.getValue();
            if (valueObject == null) {
                stringMap.put(keyString, null);
            } else {
                if (valueObject instanceof String) {
                    stringMap.put(keyString, (String) valueObject);
                } else {
                    stringMap.put(keyString, valueObject.toString());
                }
            }
        }
        return stringMap;
    }

    /**
     * 获取选择字段列表
     *
     * @param selectFieldsString
     * @return
     */
    public static List<String> getSelectFieldStringList(String selectFieldsString) {
        // Blank pieces are dropped before trimming, e.g. "id, name,,number" gives ["id", "name",
        // "number"].
        String[] fieldStringArray = selectFieldsString.split(",");
        return Arrays.stream(fieldStringArray)
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .collect(Collectors.toList());
    }

    /**
     * 获取数据Map列表
     *
     * @param dataSet
     * @param selectFieldArrayString
     * @return
     */
    public static List<Map<String, Object>> getMapList(DataSet dataSet, String selectFieldArrayString) {
        // Reads every remaining row of the data set but does not close it, so the caller still
        // owns the data set. Keys are the trimmed names exactly as given, with no lowercasing.
        List<String> selectFieldStringList = getSelectFieldStringList(selectFieldArrayString);
        int selectFieldStringListSizeInt = selectFieldStringList.size();
        List<Map<String, Object>> mapList = new LinkedList<>();
        for (Row row : dataSet) {
            Map<String, Object> map = Maps.newLinkedHashMapWithExpectedSize(selectFieldStringListSizeInt);
            for (String selectFieldString : selectFieldStringList) {
                map.put(selectFieldString, row.get(selectFieldString));
            }
            mapList.add(map);
        }
        return mapList;
    }

    /**
     * 获取已某列为键的Map列表
     *
     * @param dataSet
     * @param selectFieldArrayString
     * @param columnString
     * @return
     */
    public static Map<String, Map<String, Object>> getColumnMap(DataSet dataSet, String selectFieldArrayString, String columnString) {
        // Returns null for a blank column name or for a data set with no rows. Key values are
        // compared as strings, so a Long 5 and a String "5" clash. The column must be one of the
        // selected fields, otherwise every lookup gives null and the result is an empty map.
        if (StringUtils.isBlank(columnString)) {
            return null;
        }
        List<Map<String, Object>> mapList = getMapList(dataSet, selectFieldArrayString);
        if (CollectionUtils.isEmpty(mapList)) {
            return null;
        }
        Map<String, Map<String, Object>> columnMap = new LinkedHashMap<>(16);
        for (Map<String, Object> map : mapList) {
            Object valueObject = map.get(columnString);
            if (valueObject == null) {
                continue;
            }
            String itemColumnString = null;
            if (valueObject instanceof String) {
                itemColumnString = (String) valueObject;
            } else {
                itemColumnString = valueObject.toString();
            }
            if (StringUtils.isBlank(itemColumnString)) {
                continue;
            }
            // Unlike getColumnRowMap, a repeated key is an error here, not an overwrite.
            if (columnMap.containsKey(itemColumnString)) {
                throw new RuntimeException(StrUtils.format("Duplicate key: {}", itemColumnString));
            }
            columnMap.put(itemColumnString, map);
        }
        return columnMap;
    }

    /**
     * 只转换出第一层，DynamicObject非字符的取toString
     *
     * @param dynamicObjectCollection
     * @return
     */
    public static List<Map<String, String>> getMapList(Collection<DynamicObject> dynamicObjectCollection) {
        // Returns null for a null or empty collection; each element goes through
        // getStringDynamicObjectMap, so a null element or an object with no properties adds a null
        // entry.
        if (CollectionUtils.isEmpty(dynamicObjectCollection)) {
            return null;
        }
        List<Map<String, String>> stringDynamicObjectMapList = new ArrayList<>(dynamicObjectCollection.size());
        for (DynamicObject dynamicObject : dynamicObjectCollection) {
            stringDynamicObjectMapList.add(getStringDynamicObjectMap(dynamicObject));
        }
        return stringDynamicObjectMapList;
    }

    /**
     * 只转换出第一层，DynamicObject非字符的取toString
     *
     * @param dynamicObjectCollection
     * @return
     */
    public static List<Map<String, String>> getMapList(DynamicObjectCollection dynamicObjectCollection) {
        if (dynamicObjectCollection == null || dynamicObjectCollection.isEmpty()) {
            return null;
        }
        // The copy has the static type ArrayList, which resolves to the Collection overload
        // instead of calling this method again.
        return getMapList(new ArrayList<>(dynamicObjectCollection));
    }

    /**
     * 重新组织算法结果集，重复的后者覆盖前者
     *
     * @param algoKeyString
     * @param dbRoute
     * @param sqlString
     * @param paramObjectArray
     * @param columnNameString
     * @return
     */
    public static Map<String, Map<String, Object>> getColumnRowMap(String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray, String columnNameString) {
        // Rows with a blank key are skipped, and a repeated key replaces the earlier row while
        // keeping its place in the map: keys A, B, A give {A=third row, B=second row}.
        List<Map<String, Object>> rowMapList = getRowMapList(algoKeyString, dbRoute, sqlString, paramObjectArray);
        Map<String, Map<String, Object>> rowMap = new LinkedHashMap<>(10);
        for (Map<String, Object> map : rowMapList) {
            String keyString = ObjUtils.getString(map.get(columnNameString));
            if (StringUtils.isBlank(keyString)) {
                continue;
            }
            rowMap.put(keyString, map);
        }
        return rowMap;
    }

    /**
     * 执行批量
     *
     * @param batchPojoArray
     */
    public static void executeBatch(DbBatchPojo... batchPojoArray) {
        // Batches run one after another as separate DB.executeBatch calls; an exception from one
        // stops the loop, so the batches after it never run.
        if (ArrayUtils.isEmpty(batchPojoArray)) {
            return;
        }
        for (DbBatchPojo dbBatchPojo : batchPojoArray) {
            executeSingleBatch(dbBatchPojo);
        }
    }

    /**
     * 执行单批量
     *
     * @param dbBatchPojo
     */
    public static void executeSingleBatch(DbBatchPojo dbBatchPojo) {
        // A null batch, or one with no parameter rows, is skipped without touching the database.
        if (dbBatchPojo == null || CollectionUtils.isEmpty(dbBatchPojo.getParamArrayList())) {
            return;
        }
        DB.executeBatch(dbBatchPojo.getDbRoute(), dbBatchPojo.getSqlString(), dbBatchPojo.getParamArrayList());
    }

    /**
     * 泛型转换列表
     *
     * @param rowMapList
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> getList(List<Map<String, Object>> rowMapList, Class<T> clazz) {
        // Fields carrying OrmColumnAnnotation are keyed by the annotation value; two fields with
        // the same value make Collectors.toMap throw IllegalStateException.
        Map<String, Field> fieldMap = FieldUtils.getFieldsListWithAnnotation(clazz, OrmColumnAnnotation.class).stream()
                .collect(Collectors.toMap(item -> item.getAnnotation(OrmColumnAnnotation.class).value(), item -> item));
        return rowMapList.stream().map(item -> getInstance(clazz, item, fieldMap)).collect(Collectors.toList());
    }

    /**
     * 获取正确字段值
     *
     * @param field
     * @param valueObject
     * @return
     */
    public static Object getFieldValueObject(Field field, Object valueObject) {
        // Only String and boxed Long targets are converted; any other field type, including
        // primitive long, gets null. Date and Timestamp values become epoch milliseconds.
        // Timestamp extends java.util.Date and not the java.sql.Date imported here, so the second
        // branch is reachable.
        Class<?> typeClass = field.getType();
        if (typeClass == String.class) {
            return ObjUtils.getString(valueObject);
        } else if (typeClass == Long.class) {
            if (valueObject instanceof Date) {
                return ((Date)valueObject).getTime();
            } else if (valueObject instanceof Timestamp) {
                return ((Timestamp)valueObject).getTime();
            } else {
                return ObjUtils.getLong(valueObject);
            }
        }
        return null;
    }

    /**
     * 获取泛型对象
     *
     * @param algoKeyString
     * @param dbRoute
     * @param sqlString
     * @param paramObjectArray
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> List<T> getRowMapList(Class<T> clazz, String algoKeyString, DBRoute dbRoute, String sqlString, Object[] paramObjectArray) {
        // Row maps from the SQL have lowercase keys, so the annotation values on clazz must be
        // lowercase to match them.
        return getList(getRowMapList(algoKeyString, dbRoute, sqlString, paramObjectArray), clazz);
    }

    /**
     * 获取泛型实例
     *
     * @param rowMap
     * @param clazz
     * @param <T>
     * @return
     */
    public static <T> T getInstance(Class<T> clazz, Map<String, Object> rowMap, Map<String, Field> fieldMap) {
        try {
            // clazz needs an accessible no-argument constructor. Each row key is looked up in
            // fieldMap, so every selected column is expected to have an annotated field; any
            // failure, including a null field type being set on a primitive, comes out as
            // IllegalArgumentException.
            T t = clazz.newInstance();
            for (Map.Entry<String, Object> entry : rowMap.entrySet()) {
                Field field = fieldMap.get(entry.getKey());
                ReflectionUtils.makeAccessible(field);
                field.set(t, getFieldValueObject(field, entry.getValue()));
            }
            return t;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 事务处理
     *
     * @param supplier
     * @param <T>
     * @return
     */
    public static <T> T  txHandle(Supplier<T> supplier) {
        // A null tag makes the two-argument overload use a name from
        // StrUtils.getSimpleUuidIdString().
        return txHandle(null, supplier);
    }

    /**
     * 事务处理
     *
     * @param tagString
     * @param supplier
     * @param <T>
     * @return
     */
    public static <T> T  txHandle(String tagString, Supplier<T> supplier) {
        if (StringUtils.isBlank(tagString)) {
            tagString = StrUtils.getSimpleUuidIdString();
        }
        // The transaction name is PREFIX_STRING followed by the tag, e.g.
        // "kd.epm.eb.common.utils.base.DbUtils" plus "save" when the tag is "save".
        try (TXHandle txHandle = TX.required(PREFIX_STRING + tagString)) {
            try {
                return supplier.get();
            } catch (Throwable throwable) {
                // markRollback runs in the inner catch, before try-with-resources closes the
                // handle. Rethrowing a Throwable compiles because Supplier.get declares no checked
                // exceptions, so only unchecked ones can arrive here.
                txHandle.markRollback();
                throw throwable;
            }
        }
    }

    /**
     * 事务处理
     *
     * @param runnable
     */
    public static void  txHandle(Runnable runnable) {
        // The Runnable is adapted to a Supplier that returns null, so it follows the same rollback
        // path.
        txHandle(null, () -> {
            runnable.run();
            return null;
        });
    }

    /**
     * 事务处理
     *
     * @param tagString
     * @param runnable
     */
    public static void  txHandle(String tagString, Runnable runnable) {
        txHandle(tagString, () -> {
            runnable.run();
            return null;
        });
    }

}
