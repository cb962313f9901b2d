/*
 * Pairs keys with values through two lists kept in step by index: addIfAbsent appends to both or
 * neither, and get looks up the key's index before reading the value there.
 */
package unnamed;

public final class KeyValueMap {

    public ObjectList keys;
    public ObjectList values;

    public KeyValueMap() {
        keys = new ObjectList();
        values = new ObjectList();
    }

    /**
     * 查找键对应的索引，小于 0 表示未找到
     */
    private int indexOfKey(Object key) {
        return keys.indexOf(key);
    }

    /**
     * 按索引获取值
     */
    public final Object valueAt(int index) {
        return values.get(index);
    }

    /**
     * 添加，若已存在则不添加返回 false
     */
    public final boolean addIfAbsent(Object key, Object value) {
        if (indexOfKey(key) >= 0) {
            return false;
        }
        keys.add(key);
        values.add(value);
        return true;
    }

    public final int size() {
        return keys.size;
    }

    /**
     * 按 key 获取值，不存在返回 null
     */
    public final Object get(Object key) {
        int idx = indexOfKey(key);
        if (idx < 0) {
            // A stored null value also returns null here, so callers can't tell it apart from a
            // missing key.
            return null;
        }
        return values.get(idx);
    }
}
