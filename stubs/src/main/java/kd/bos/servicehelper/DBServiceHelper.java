// Stand-in for the host platform: ids from one sequence, the same one that saving new objects uses.
package kd.bos.servicehelper;

import kd.bos.orm.EntityStore;

public class DBServiceHelper {

    public static Long genGlobalLongId() {
        return EntityStore.nextId();
    }

    public static long[] genLongIds(String table, int count) {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = EntityStore.nextId();
        }
        return ids;
    }
}
