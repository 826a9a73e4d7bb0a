/*
 * Checks the page-cache helpers in F7TreeUtils. It covers the tree cache in its compressed and raw
 * JSON forms, compressed strings and objects, keys removed on an empty value, the show fields for
 * each show type, and the TREECACHE object. Each test uses a fresh PageCache.
 */
package kd.epm.eb.common.member.f7;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.PageCache;
import kd.epm.eb.common.enums.ShowTypeEnum;

class F7TreeUtilsTest {

    /**
     * Root "1" with text Entity and one child "2" (E1) whose parent id is "1".
     */
    private static TreeNode tree() {
        TreeNode root = new TreeNode(null, "1", "Entity");
        root.addChild(new TreeNode("1", "2", "E1"));
        return root;
    }

    @Test
    void memberTreeInBothStoredForms() {
        PageCache pageCache = new PageCache();
        F7TreeUtils.cacheTreeNodeData(pageCache, "tree", tree());
        assertEquals("E1", F7TreeUtils.getCacheTreeNodeData(pageCache, "tree").getTreeNode("2").getText());
        // an uncompressed tree, as left when compressing failed
        pageCache.put("raw", SerializationUtils.toJsonString(tree()));
        // The overload taking a string reads a tree from plain JSON.
        assertEquals("1", F7TreeUtils.getCacheTreeNodeData(pageCache.get("raw")).getTreeNode("2").getParentid());
        // Caching a null tree removes the key.
        F7TreeUtils.cacheTreeNodeData(pageCache, "tree", null);
        assertNull(pageCache.get("tree"));
        // Text that is not JSON gives null instead of throwing.
        assertNull(F7TreeUtils.getCacheTreeNodeData("not json"));
    }

    @Test
    void stringsAndObjectsReadBack() {
        PageCache pageCache = new PageCache();
        F7TreeUtils.cacheData(pageCache, "text", "预算 budget");
        assertEquals("预算 budget", F7TreeUtils.getCacheData(pageCache, "text"));
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        // The cast selects the Object overload, which stores the list as a serialized object.
        F7TreeUtils.cacheData(pageCache, "list", (Object) list);
        assertEquals(list, F7TreeUtils.getCacheObjectData(pageCache, "list"));
        pageCache.put("plain", "not zipped");
        // A value that is not compressed is returned unchanged by getCacheData, while
        // getUnZipObject gives null for the same text.
        assertEquals("not zipped", F7TreeUtils.getCacheData(pageCache, "plain"));
        assertNull(F7TreeUtils.getUnZipObject("not zipped"));
    }

    @Test
    void emptyValueRemovesKey() {
        PageCache pageCache = new PageCache();
        F7TreeUtils.cacheData(pageCache, "text", "x");
        // An empty string removes the key instead of storing it.
        F7TreeUtils.cacheData(pageCache, "text", "");
        assertNull(pageCache.get("text"));
        F7TreeUtils.cacheData(pageCache, "list", (Object) "x");
        F7TreeUtils.cacheData(pageCache, "list", (Object) null);
        assertNull(pageCache.get("list"));
    }

    @Test
    void showFieldsOfEachShowType() {
        assertArrayEquals(new String[]{"number"}, F7TreeUtils.getShowType(ShowTypeEnum.NUMBER));
        // With the flag set, the number field becomes "shownumber".
        assertArrayEquals(new String[]{"shownumber"}, F7TreeUtils.getShowType(ShowTypeEnum.NUMBER, true));
        assertArrayEquals(new String[]{"name"}, F7TreeUtils.getShowType(ShowTypeEnum.NAME, true));
        // A null show type returns both fields, number first.
        assertArrayEquals(new String[]{"shownumber", "name"}, F7TreeUtils.getShowType(null, true));
        Map<String, Object> node = new HashMap<>();
        node.put("number", "E1");
        node.put("name", "East");
        // Field values are joined with a space, and null fields give a null result.
        assertEquals("E1 East", F7TreeUtils.nodeShowType(node, F7TreeUtils.getShowType(null)));
        assertNull(F7TreeUtils.nodeShowType(node, null));
    }

    @Test
    void treeCacheV2ReadsBackWhatItWrote() {
        PageCache pageCache = new PageCache();
        // TREECACHE has its own read and write methods, checked separately from the static
        // helpers.
        F7TreeUtils.TREECACHE.cacheTreeNode(pageCache, "tree", tree());
        assertEquals("E1", F7TreeUtils.TREECACHE.getTreeNode(pageCache, "tree").getTreeNode("2").getText());
        F7TreeUtils.TREECACHE.cacheObject(pageCache, "list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), F7TreeUtils.TREECACHE.getObject(pageCache, "list"));
        // Reading a key that holds a list as a tree gives null.
        assertNull(F7TreeUtils.TREECACHE.getTreeNode(pageCache, "list"));
        F7TreeUtils.TREECACHE.cacheObject(pageCache, "list", null);
        assertNull(F7TreeUtils.TREECACHE.getObject(pageCache, "list"));
        // getObject throws KDBizException for this stored big-object value, which it cannot read
        // back.
        pageCache.putBigObject("bad", "bm90IGd6aXA=");
        assertThrows(KDBizException.class, () -> F7TreeUtils.TREECACHE.getObject(pageCache, "bad"));
    }
}
