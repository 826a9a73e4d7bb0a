/*
 * Stores trees and other objects in a form page cache as compressed text and reads them back, and
 * builds the display text for tree nodes. The top-level methods JSON-encode a TreeNode,
 * Base64-serialize an object, or take a raw string, then gzip and Base64-encode it before `put`;
 * their getters reverse these steps and log and swallow failures. TreeCacheV2, reached through
 * TREECACHE, compresses with NewGzipUtils, stores through `putBigObject`/`getBigObject`, and
 * throws when decompression fails. Most operations come as pairs: one creates and logs its own
 * LogStats, the other adds to a LogStats the caller passes in. Data must be read back by the
 * getter that matches its writer, because each scheme encodes differently.
 */
package kd.epm.eb.common.member.f7;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.enums.ShowTypeEnum;
import kd.epm.eb.common.spread.util.GZIPUtils;
import kd.epm.eb.common.utils.CommonServiceHelper;
import kd.epm.eb.common.utils.LogStats;
import kd.epm.eb.common.utils.StringUtils;
import kd.epm.eb.common.utils.compress.NewGzipUtils;

import org.jetbrains.annotations.NotNull;

public class F7TreeUtils {

    /**
     * Shared logger: wrappers write their collected LogStats at info level, and swallowed
     * compression, decompression or parse failures are written at error level.
     */
    private final static Log log = LogFactory.getLog(F7TreeUtils.class);

    /**
     * Creates a fresh LogStats and logs it in finally, so the timing notes are written even when
     * caching throws.
     */
    public static void cacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey, TreeNode root) {
        LogStats stats = new LogStats("budget-tree-log : ");
        try {
            cacheTreeNodeData(pageCache, cacheKey, root, stats);
        } finally {
            log.info(stats.toString());
        }
    }

    /**
     * 这里应该传进来一个logStats
     *
     * @param pageCache
     * @param cacheKey
     * @param root
     * @param stats
     */
    public static void cacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey, TreeNode root,
                                         @NotNull LogStats stats) {
        // A null root removes the key instead of storing an empty value, so a later
        // getCacheTreeNodeData finds an empty entry and returns null.
        if (root != null) {
            stats.addInfo("begin-cache-node");
            String _cacheTreeNode = SerializationUtils.toJsonString(root);
            // Length in characters of the JSON before compression, kept for comparison with the
            // cacheSize recorded after the put.
            stats.addInfo("before-zip-size=" + _cacheTreeNode.length());
            // If compression throws, the error is only logged and the plain JSON is stored. The
            // reader keeps its input unchanged when decoding throws and then parses that string as
            // JSON.
            try {
                //gzip压缩
                _cacheTreeNode = SerializationUtils.serializeToBase64(GZIPUtils.compress(_cacheTreeNode));
            } catch (Exception ex) {
                log.error("gzip-compress-error:", ex);
            }
            stats.add("end-zip");
            pageCache.put(cacheKey, _cacheTreeNode);
            stats.add("end-cache-node. cacheSize=" + _cacheTreeNode.length());
        } else {
            pageCache.remove(cacheKey);
            stats.add("end-remove-cache-node.");
        }
    }


    /**
     * Object -> serializeToBase64 -> gzip -> serializeToBase64 -> cache
     *
     * @param pageCache
     * @param cacheKey
     * @param object
     */
    public static void cacheData(@NotNull IPageCache pageCache, @NotNull String cacheKey, Object object) {
        LogStats stats = new LogStats("budget-tree-log : ");
        try {
            cacheData(pageCache, cacheKey, object, stats);
        } finally {
            log.info(stats.toString());
        }
    }

    /**
     * Object -> serializeToBase64 -> gzip -> serializeToBase64 -> cache
     *
     * @param pageCache
     * @param cacheKey
     * @param object
     * @param stats
     */
    public static void cacheData(@NotNull IPageCache pageCache, @NotNull String cacheKey, Object object,
                                 @NotNull LogStats stats) {
        if (object != null) {
            stats.addInfo("begin-cache-node");
            // getZipData returns null when serialization or compression throws. That null is
            // passed to put unchanged, and the size note below is skipped.
            String _cacheData = getZipData(object, stats);
            pageCache.put(cacheKey, _cacheData);
            if (_cacheData != null) {
                stats.add("end-cache-node. cacheSize=" + _cacheData.length());
            }
        } else {
            pageCache.remove(cacheKey);
            stats.add("end-remove-cache-node.");
        }
    }

    /**
     * gzip -> serializeToBase64 -> cache
     *
     * @param pageCache
     * @param cacheKey
     * @param cacheData
     */
    public static void cacheData(@NotNull IPageCache pageCache, @NotNull String cacheKey, String cacheData) {
        LogStats stats = new LogStats("budget-tree-log : ");
        try {
            cacheData(pageCache, cacheKey, cacheData, stats);
        } finally {
            log.info(stats.toString());
        }
    }

    /**
     * gzip -> serializeToBase64 -> cache
     *
     * @param pageCache
     * @param cacheKey
     * @param cacheData
     */
    public static void cacheData(@NotNull IPageCache pageCache, @NotNull String cacheKey, String cacheData,
                                 @NotNull LogStats stats) {
        // A null or empty string counts as absent and removes the key. Unlike the Object overload,
        // a compression failure here stores the uncompressed string rather than null.
        if (StringUtils.isNotEmpty(cacheData)) {
            stats.addInfo("begin-cache-data");
            stats.addInfo("before-zip-size=" + cacheData.length());
            try {
                //gzip压缩
                cacheData = SerializationUtils.serializeToBase64(GZIPUtils.compress(cacheData));
            } catch (Exception ex) {
                log.error("gzip-compress-error:", ex);
            }
            stats.add("end-zip");
            pageCache.put(cacheKey, cacheData);
            stats.add("end-cache-data. cacheSize=" + cacheData.length());
        } else {
            pageCache.remove(cacheKey);
            stats.add("end-remove-cache-data.");
        }
    }

    /**
     * Reads the stored text, decodes it and logs its own stats. The work is shared with the other
     * getCacheTreeNodeData overloads through the private decoder.
     */
    public static TreeNode getCacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey) {
        LogStats stats = new LogStats("budget-tree-log : ");
        stats.addInfo("begin-parse-node");
        TreeNode node = getCacheTreeNodeData(pageCache.get(cacheKey), stats);
        stats.add("end-parse-node");
        log.info(stats.toString());
        return node;
    }

    /**
     * Adds its notes to the caller's stats and leaves the logging to the caller.
     */
    public static TreeNode getCacheTreeNodeData(@NotNull IPageCache pageCache, @NotNull String cacheKey,
                                                @NotNull LogStats stats) {
        stats.addInfo("begin-parse-node");
        TreeNode node = getCacheTreeNodeData(pageCache.get(cacheKey), stats);
        stats.add("end-parse-node");
        return node;
    }

    public static TreeNode getCacheTreeNodeData(String cacheTreeData) {
        LogStats stats = new LogStats("budget-tree-log : ");
        stats.addInfo("begin-parse-node");
        TreeNode node = getCacheTreeNodeData(cacheTreeData, stats);
        stats.add("end-parse-node");
        log.info(stats.toString());
        return node;
    }

    /**
     * Core decoder. Empty input gives null. Otherwise the text is Base64-decoded to gzip bytes,
     * uncompressed to JSON and parsed into a TreeNode. Each stage logs and swallows its own
     * exception, so a failed parse returns null rather than throwing.
     */
    private static TreeNode getCacheTreeNodeData(String cacheTreeData, @NotNull LogStats stats) {
        if (StringUtils.isEmpty(cacheTreeData)) {
            return null;
        }
        TreeNode node = null;
        //压缩数据
        String _cacheTreeNode = cacheTreeData;
        try {
            //gzip解压缩
            _cacheTreeNode = GZIPUtils.uncompressToString(((byte[]) SerializationUtils.deSerializeFromBase64(_cacheTreeNode)));
        } catch (Exception ex) {
            log.error("gzip-uncompress-error:", ex);
        }
        stats.add("end-gzip-node");
        try {
            node = SerializationUtils.fromJsonString(_cacheTreeNode, TreeNode.class);
        } catch (Exception ex) {
            log.error("json-parse-error:", ex);
        }
        return node;
    }

    /**
     * get cache -> serializeFromBase64 -> gzip
     *
     * @param pageCache
     * @param cacheKey
     * @return
     */
    public static String getCacheData(IPageCache pageCache, String cacheKey) {
        // Null arguments return null before any stats are created or logged.
        if (pageCache == null || cacheKey == null) {
            return null;
        }
        LogStats stats = new LogStats("budget-tree-log : ");
        String cacheData = getCacheData(pageCache, cacheKey, stats);
        log.info(stats.toString());
        return cacheData;
    }

    /**
     * get cache -> serializeFromBase64 -> gzip
     *
     * @param pageCache
     * @param cacheKey
     * @return
     */
    public static String getCacheData(IPageCache pageCache, String cacheKey, LogStats stats) {
        // This overload also rejects a null stats object, unlike the others, which rely on the
        // @NotNull annotation.
        if (pageCache == null || cacheKey == null || stats == null) {
            return null;
        }
        stats.addInfo("begin-get-data");
        String cacheData = getCacheData(pageCache.get(cacheKey), stats);
        stats.add("end-get-data");
        return cacheData;
    }

    /**
     * serializeFromBase64 -> gzip
     *
     * @param cacheData
     * @param stats
     * @return
     */
    public static String getCacheData(String cacheData, @NotNull LogStats stats) {
        // Decompression failure is logged and the input is returned unchanged. That covers a plain
        // string stored when compression failed on write.
        if (StringUtils.isEmpty(cacheData)) {
            return null;
        }
        //压缩数据
        String _cacheData = cacheData;
        stats.addInfo("before-unzip-size:" + _cacheData.length());
        try {
            //gzip解压缩
            _cacheData = GZIPUtils.uncompressToString(((byte[]) SerializationUtils.deSerializeFromBase64(_cacheData)));
        } catch (Exception ex) {
            log.error("gzip-uncompress-error:", ex);
        }
        // This is the length after unzipping, or the original length when decoding failed.
        stats.addInfo("after-unzip-size:" + _cacheData.length());
        stats.add("end-gzip-data");
        return _cacheData;
    }

    /**
     * serialize -> gzip
     *
     * @param object
     * @return
     */
    public static String getZipData(Object object) {
        LogStats stats = new LogStats("budget-tree-log : ");
        try {
            return getZipData(object, stats);
        } finally {
            log.info(stats.toString());
        }
    }

    /**
     * serialize -> gzip
     *
     * @param object
     * @param stats
     * @return
     */
    public static String getZipData(Object object, @NotNull LogStats stats) {
        // Returns null for null input and also when any step throws, so callers cannot tell a null
        // object from a failed serialization.
        if (object == null) {
            return null;
        }
        stats.addInfo("begin-gzip-data");
        String _cacheData;
        try {
            // 序列化
            _cacheData = SerializationUtils.serializeToBase64(object);
            stats.addInfo("after-serialize-size:" + _cacheData.length());
            // gzip 压缩
            _cacheData = SerializationUtils.serializeToBase64(GZIPUtils.compress(_cacheData));
            stats.addInfo("after-gzip-size:" + _cacheData.length());
        } catch (Exception ex) {
            log.error("gzip-uncompress-error:", ex);
            _cacheData = null;
        }
        stats.add("end-gzip-data");
        // Logs the stats here as well, so through the one-argument overload the same stats are
        // logged twice.
        log.info(stats.toString());
        return _cacheData;
    }

    /**
     * gzip -> serialize
     *
     * @param cacheData
     * @param <T>
     * @return
     */
    public static <T> T getUnZipObject(String cacheData) {
        // Reverses getZipData: Base64-decode to gzip bytes, uncompress to the inner Base64 text,
        // then deserialize. T is inferred from the caller's assignment, so a mismatched type fails
        // only at the caller with ClassCastException. Decoding failures are logged and give null.
        if (StringUtils.isEmpty(cacheData)) {
            return null;
        }
        LogStats stats = new LogStats("budget-tree-log : ");
        stats.addInfo("begin-unzip-object");
        stats.addInfo("before-size:" + cacheData.length());
        T _object = null;
        try {
            _object = SerializationUtils.deSerializeFromBase64(GZIPUtils.uncompressToString(
                    ((byte[]) SerializationUtils.deSerializeFromBase64(cacheData))));
        } catch (Exception ex) {
            log.error("gzip-uncompress-error:", ex);
        }
        stats.add("end-unzip-object");
        log.info(stats.toString());
        return _object;
    }

    /**
     * gzip -> serialize
     *
     * @param pageCache
     * @param cacheKey
     * @return
     */
    public static <T> T getCacheObjectData(@NotNull IPageCache pageCache, @NotNull String cacheKey) {
        // This stats object gets no entries, because getUnZipObject creates and logs its own.
        LogStats stats = new LogStats("budget-tree-log : ");
        try {
            return getUnZipObject(pageCache.get(cacheKey));
        } finally {
            log.info(stats.toString());
        }
    }

    /**
     * 根据显示类型获取 树节点显示类型 不显示编码
     *
     * @param showType
     * @return
     */
    public static String[] getShowType(ShowTypeEnum showType) {
        return getShowType(showType, false);
    }

    /**
     * 根据显示类型, 以及是否显示编码属性, 获取树节点显示类型
     *
     * @param showType
     * @param isShowNumber
     * @return
     */
    public static String[] getShowType(ShowTypeEnum showType, boolean isShowNumber) {

        // Any showType other than NUMBER or NAME, including null, falls back to
        // SHOW_SHOW_NUMBER_NAME when isShowNumber is true and to DEFAULT_SHOW_FIELDS otherwise.
        // For example, NUMBER with isShowNumber true gives SHOW_SHOW_NUMBER, while NAME ignores
        // isShowNumber.
        String[] showTypes = isShowNumber ? F7Constant.SHOW_SHOW_NUMBER_NAME : F7Constant.DEFAULT_SHOW_FIELDS;
        if (ShowTypeEnum.NUMBER == showType) {
            showTypes = isShowNumber ? F7Constant.SHOW_SHOW_NUMBER : F7Constant.SHOW_NUMBER;
        } else if (ShowTypeEnum.NAME == showType) {
            showTypes = F7Constant.SHOW_NAME;
        }
        return showTypes;
    }

    /**
     * 根据显示字段 拼接节点的显示文本
     *
     * @param nodeData
     * @param showType
     * @return
     */
    public static String nodeShowType(@NotNull Map<String, Object> nodeData, String[] showType) {
        // A null field list gives null text. Each listed key is looked up in order and its value
        // cast to String, so a non-String value throws ClassCastException. The values are joined
        // with single spaces, so {"a","b"} holding "1001" and "Cash" yields "1001 Cash".
        if (showType == null) {
            return null;
        }
        String[] shows = new String[showType.length];
        for (int i = 0; i < showType.length; i++) {
            shows[i] = (String) nodeData.get(showType[i]);
        }
        return StringUtils.join(shows, ' ');
    }

    /*-------------------------------------- v2 ------------------------------*/
    public static final TreeCacheV2 TREECACHE = new TreeCacheV2();
    public static class TreeCacheV2 {

        public void cacheTreeNode(@NotNull IPageCache pageCache, @NotNull String cacheKey, TreeNode root) {
            LogStats stats = new LogStats("budget-tree-log : ");
            try {
                cacheTreeNode(pageCache, cacheKey, root, stats);
            } finally {
                log.info(stats.toString());
            }
        }

        /**
         * A tree goes through the same generic object path as any other value; the getters recover
         * it with an instanceof check.
         */
        public void cacheTreeNode(@NotNull IPageCache pageCache, @NotNull String cacheKey, TreeNode root, @NotNull LogStats stats) {
            cacheObject(pageCache, cacheKey, root, stats);
        }

        public void cacheObject(@NotNull IPageCache pageCache, @NotNull String cacheKey, Object object) {
            LogStats stats = new LogStats("budget-tree-log : ");
            try {
                cacheObject(pageCache, cacheKey, object, stats);
            } finally {
                log.info(stats.toString());
            }
        }

        /**
         * A null object removes the big-object entry. If compression throws, the error is logged
         * and null is stored under the key.
         */
        public void cacheObject(@NotNull IPageCache pageCache, @NotNull String cacheKey, Object object, @NotNull LogStats stats) {
            stats.addInfo("begin-cache-object-v2.");
            if (object != null) {
                String _compressData = null;
                try {
                    _compressData = NewGzipUtils.compress(object);
                    stats.add("end-gzip-v2.");
                } catch (Exception ex) {
                    log.error("gzip-compress-error-v2:", ex);
                }
                pageCache.putBigObject(cacheKey, _compressData);
                stats.addInfo("end-cache-object-v2. cacheSize=" + (_compressData != null ? _compressData.length() : "null"));
            } else {
                pageCache.removeBigObject(cacheKey);
                stats.addInfo("end-remove-object-v2.");
            }
        }

        public TreeNode getTreeNode(@NotNull IPageCache pageCache, @NotNull String cacheKey) {
            LogStats stats = new LogStats("budget-tree-log : ");
            try {
                return getTreeNode(pageCache, cacheKey, stats);
            } finally {
                log.info(stats.toString());
            }
        }

        public TreeNode getTreeNode(@NotNull String compressData) {
            LogStats stats = new LogStats("budget-tree-log : ");
            TreeNode treeNode = null;
            try {
                Object object = getObject(compressData, stats);
                // A decoded value that is not a TreeNode is discarded and its class name recorded,
                // and null is returned.
                if (object instanceof TreeNode) {
                    treeNode = (TreeNode) object;
                } else if (object != null) {
                    stats.addInfo(object.getClass().getName());
                }
            } finally {
                log.info(stats.toString());
            }
            return treeNode;
        }

        /**
         * Unlike the top-level overloads that take stats, this one also logs the caller's stats in
         * finally.
         */
        public TreeNode getTreeNode(@NotNull IPageCache pageCache, @NotNull String cacheKey, @NotNull LogStats stats) {
            TreeNode treeNode = null;
            try {
                Object object = getObject(pageCache, cacheKey, stats);
                if (object instanceof TreeNode) {
                    treeNode = (TreeNode) object;
                } else if (object != null) {
                    stats.addInfo(object.getClass().getName());
                }
            } finally {
                log.info(stats.toString());
            }
            return treeNode;
        }

        public Object getObject(@NotNull IPageCache pageCache, @NotNull String cacheKey) {
            LogStats stats = new LogStats("budget-tree-log : ");
            try {
                return getObject(pageCache, cacheKey, stats);
            } finally {
                log.info(stats.toString());
            }
        }

        public Object getObject(@NotNull IPageCache pageCache, @NotNull String cacheKey, @NotNull LogStats stats) {
            // An empty key returns null before the cache is touched.
            if (StringUtils.isEmpty(cacheKey)) {
                return null;
            }
            return getObject(pageCache.getBigObject(cacheKey), stats);
        }

        /**
         * Unlike the top-level decoders, a decompression failure throws KDBizException with the
         * stack trace text. A null result here means empty input or data that decoded to null. The
         * finally block logs the stats even when throwing, so a nested call can log the same stats
         * more than once.
         */
        public Object getObject(@NotNull String compressData, @NotNull LogStats stats) {
            if (StringUtils.isEmpty(compressData)) {
                return null;
            }
            stats.addInfo("begin-getObject");
            Object object = null;
            try {
                object = NewGzipUtils.unCompress(compressData);
            } catch (Exception ex) {
                log.error("gzip-uncompress-error:", ex);
                //解压出错，则抛异常。应该直接返回的不是解压失败，而是真正存在问题导致的成功解压而得出为NULL，其他的都是异常，需要报错
                throw new KDBizException(CommonServiceHelper.getStackTraceStr(ex));
            } finally {
                stats.add("end-getObject");
                log.info(stats.toString());
            }
            return object;
        }
    }
}
