/*
 * Writes debug values to the error log, but only for classes whose name passes the LogSignHelper
 * check. The public methods wrap values or suppliers into one collection, and
 * logSupplierCollection resolves the caller's class name, checks the gate and hands each supplier
 * to the private logSupplier. That method can apply a parser, turns the result into text and logs
 * it in chunks of 8000 characters, each tagged with its part number and with text from
 * ThreadUtils. Exceptions from suppliers, parsers or logging are caught and logged, and never
 * reach the caller.
 */
package kd.epm.eb.common.utils.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.utils.LogSignHelper;

public class EpmLogUtils {

    protected static final Log LOG = LogFactory.getLog(EpmLogUtils.class);
    protected static final String CLASS_NAME = EpmLogUtils.class.getName();
    protected static final String NULL_SIGN_STRING = "[NULL]";
    protected static final String EMPTY_SIGN_STRING = "[EMPTY]";
    protected static final String ERROR_SIGN_STRING = "[ERROR]";
    protected static final String EPM_LOG_UTILS_SIGN_STRING = "[EpmLogUtils]";

    /**
     * Log输出
     *
     * @param classNameString
     * @param excludedStackTraceElementString
     * @param supplier
     * @param parserFunction
     */
    private static void logSupplier(String classNameString, String excludedStackTraceElementString, Supplier<Object> supplier, Function<Object, Object> parserFunction) {
        // Null gives "[NULL]" and an empty string gives "[EMPTY]", so the text always has at least
        // one character and the loop logs at least once. For 20000 characters there are 3 parts:
        // [0,8000), [8000,16000) and [16000,20000), labelled (1/3), (2/3) and (3/3).
        try {
            if (supplier == null) {
                return;
            }
            Object supplierGetObject = supplier.get();
            if (parserFunction != null) {
                supplierGetObject = parserFunction.apply(supplierGetObject);
            }
            String logString;
            if (supplierGetObject == null) {
                logString = NULL_SIGN_STRING;
            } else{
                if(supplierGetObject instanceof String){
                    logString = (String) supplierGetObject;
                } else {
                    logString = supplierGetObject.toString();
                }
                if("".equals(logString)) {
                    logString = EMPTY_SIGN_STRING;
                }
            }
            int stringLengthInt = logString.length();
            int cutLengthInt = 8000;
            int totalPageInt = stringLengthInt/cutLengthInt;
            if(stringLengthInt % cutLengthInt != 0){
                totalPageInt++;
            }
            int partInt = 1;
            int beginIndexInt = 0;
            int endIndexInt = cutLengthInt;
            if (endIndexInt>stringLengthInt){
                endIndexInt = stringLengthInt;
            }
            while(true){
                String substring = logString.substring(beginIndexInt, endIndexInt);
                LOG.error(EPM_LOG_UTILS_SIGN_STRING + "(" + partInt + "/" + totalPageInt + ")[" + excludedStackTraceElementString + "]: " + substring);
                beginIndexInt = endIndexInt;
                if (beginIndexInt>=stringLengthInt){
                    break;
                }
                endIndexInt += cutLengthInt;
                if (endIndexInt>stringLengthInt){
                    endIndexInt = stringLengthInt;
                }
                partInt++;
            }
        } catch (Throwable throwable) {
            // Also catches exceptions thrown by the supplier or the parser, logging them under the
            // resolved class name.
            LOG.error(ERROR_SIGN_STRING + EPM_LOG_UTILS_SIGN_STRING + classNameString, throwable);
        }
    }

    /**
     * 输出调用集合
     *
     * @param object
     * @param supplierCollection
     * @param parserFunction
     */
    public static void logSupplierCollection(Object object, Collection<Supplier<Object>> supplierCollection, Function<Object, Object> parserFunction) {
        // The class name comes from object itself when it is a Class, from its runtime class
        // otherwise, and falls back to EpmLogUtils when object is null.
        try {
            if (supplierCollection == null || supplierCollection.isEmpty()) {
                return;
            }
            String classNameString = CLASS_NAME;
            if (object != null) {
                Class<?> clazz;
                if (object instanceof Class) {
                    clazz =  (Class<?>) object;
                } else {
                    clazz = object.getClass();
                }
                classNameString = clazz.getName();
            }
            // Suppliers are only invoked after this check passes, so the work inside them is
            // skipped when the class is not enabled.
            if(!LogSignHelper.getLogSignByGropNum(classNameString).contains(classNameString)) {
                return;
            }
            // Computed once and shared by every entry in the collection.
            String excludedStackTraceElementString = ThreadUtils.getExcludedStackTraceElementString(CLASS_NAME);
            for (Supplier<Object> supplier : supplierCollection) {
                logSupplier(classNameString, excludedStackTraceElementString, supplier, parserFunction);
            }
        } catch (Throwable throwable) {
            LOG.error(ERROR_SIGN_STRING + EPM_LOG_UTILS_SIGN_STRING, throwable);
        }
    }

    /**
     * 输出调用
     *
     * @param object
     * @param supplierArray
     */
    public static void logSupplier(Object object, Supplier<Object>... supplierArray) {
        if (supplierArray == null || supplierArray.length == 0) {
            return;
        }
        logSupplierCollection(object, Arrays.asList(supplierArray), null);
    }

    /**
     * 输出数据
     *
     * @param object
     * @param needLogObjectArray
     */
    public static void logObject(Object object, Object... needLogObjectArray) {
        // The values are evaluated by the caller before this call, so unlike logSupplier nothing
        // is saved when the gate turns the call away.
        if (needLogObjectArray == null || needLogObjectArray.length == 0) {
            return;
        }
        List<Supplier<Object>> supplierList = new ArrayList<>(needLogObjectArray.length);
        for (Object needLogObject : needLogObjectArray) {
            supplierList.add(() -> needLogObject);
        }
        logSupplierCollection(object, supplierList, null);
    }

    /**
     * 转换输出数据
     *
     * @param object
     * @param needLogObjectArray
     */
    public static void logObjectWithParser(Object object, Object... needLogObjectArray) {
        if (needLogObjectArray == null || needLogObjectArray.length == 0) {
            return;
        }
        List<Supplier<Object>> supplierList = new ArrayList<>(needLogObjectArray.length);
        for (Object needLogObject : needLogObjectArray) {
            supplierList.add(() -> needLogObject);
        }
        // Same as logObject, but each value first goes through getPreMadeParserObject.
        logSupplierCollection(object, supplierList, getPreMadeParserFunction());
    }

    /**
     * 转换输出调用
     *
     * @param object
     * @param supplierArray
     */
    public static void logSupplerWithParser(Object object, Supplier<Object>... supplierArray) {
        if (supplierArray == null || supplierArray.length == 0) {
            return;
        }
        logSupplierCollection(object, Arrays.asList(supplierArray), getPreMadeParserFunction());
    }

    /**
     * 内置预置转换函数
     *
     * @return
     */
    public static Function<Object, Object> getPreMadeParserFunction() {
        return EpmLogUtils::getPreMadeParserObject;
    }

    /**
     * 内置预置转换函数实现
     *
     * @param object
     * @return
     */
    public static Object getPreMadeParserObject(Object object) {
        // An ILocaleString becomes an ordered map whose toString prints {value=..., en=...,
        // cn=..., tw=..., default=...}; every other object is returned unchanged.
        if (object instanceof ILocaleString) {
            ILocaleString localeString = (ILocaleString) object;
            Map<String, String> map = new LinkedHashMap<>(16);
            map.put("value", localeString.getLocaleValue());
            map.put("en", localeString.getLocaleValue_en());
            map.put("cn", localeString.getLocaleValue_zh_CN());
            map.put("tw", localeString.getLocaleValue_zh_TW());
            map.put("default", localeString.getDefaultItem());
            return map;
        }
        return object;
    }

}
