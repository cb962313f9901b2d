/*
 * Growable array-backed list of object references with add, bounds-checked get, indexOf and clear.
 * The array starts at 10 slots. add calls ensureCapacity before storing at index size, so the
 * array always has room for the new element. Growth adds capacityIncrement slots when that is
 * positive and otherwise doubles the array. clear nulls the used slots but keeps the array.
 */
package unnamed;

public final class ObjectList {

    // ------------------------------------------------------------------
    // 字段
    // ------------------------------------------------------------------

    /** 内部数组 */
    public Object[] elements;
    /** 当前有效元素数量 */
    public int size;
    /** 自定义容量增量（0 = 翻倍） */
    public int capacityIncrement;

    // ------------------------------------------------------------------
    // 构造
    // ------------------------------------------------------------------

    public ObjectList() {
        this.elements = new Object[10];
        this.capacityIncrement = 0;
    }

    // ------------------------------------------------------------------
    // 只读访问器
    // ------------------------------------------------------------------

    /**
     * 按索引获取元素，越界抛 ArrayIndexOutOfBoundsException。
     */
    public final Object get(int i) {
        // Only the upper bound is checked here. A negative index still fails with
        // ArrayIndexOutOfBoundsException, raised by the array access itself.
        if (i >= this.size) {
            throw new ArrayIndexOutOfBoundsException(
                    i + " >= " + this.size);
        }
        return this.elements[i];
    }

    /**
     * 返回元素在列表中的首次出现索引，未找到返回 -1。
     */
    public final int indexOf(Object obj) {
        return indexOfFrom(obj, 0);
    }

    // ------------------------------------------------------------------
    // 清空
    // ------------------------------------------------------------------

    public final void clear() {
        // Nulls each used slot so the array no longer holds the removed objects; capacity stays as
        // it was.
        for (int i = 0; i < this.size; i++) {
            this.elements[i] = null;
        }
        this.size = 0;
    }

    // ------------------------------------------------------------------
    // 添加元素
    // ------------------------------------------------------------------

    public final void add(Object element) {
        ensureCapacity(this.size + 1);
        // Post-increment stores at the old size, then grows size by one, after ensureCapacity has
        // made room for size + 1.
        this.elements[this.size++] = element;
    }

    // ------------------------------------------------------------------
    // Object 方法覆盖
    // ------------------------------------------------------------------

    @Override
    public final int hashCode() {
        // Both overrides defer to Object, so hashing and the string form are by identity, never by
        // contents.
        return super.hashCode();
    }

    @Override
    public final String toString() {
        return super.toString();
    }

    // ------------------------------------------------------------------
    // 内部工具
    // ------------------------------------------------------------------

    /**
     * 在 [fromIndex, size) 范围内查找对象索引。
     * obj 为 null 时查找 null 元素，否则用 equals 比较。
     */
    private int indexOfFrom(Object obj, int fromIndex) {
        // Null is matched with == because calling equals on a null argument would throw.
        if (obj == null) {
            for (int i = fromIndex; i < this.size; i++) {
                if (this.elements[i] == null) {
                    return i;
                }
            }
        } else {
            for (int i = fromIndex; i < this.size; i++) {
                if (obj.equals(this.elements[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 扩容检查：如果 minCapacity > 当前容量，则按增长率扩容。
     */
    private void ensureCapacity(int minCapacity) {
        int cap = this.elements.length;
        if (minCapacity > cap) {
            // With a full 10-slot array, adding an 11th element grows it to 20 when the increment
            // is 0, or to 15 with an increment of 5. newCap is then raised to minCapacity if it is
            // still too small.
            int newCap = this.capacityIncrement > 0
                    ? cap + this.capacityIncrement
                    : cap * 2;
            if (newCap < minCapacity) newCap = minCapacity;
            this.elements = copyOf(this.elements, newCap);
        }
    }

    /**
     * Arrays.copyOf 替代：创建指定长度的新数组并复制原数据。
     */
    private static Object[] copyOf(Object[] src, int newLength) {
        Object[] dest = new Object[newLength];
        // Copies only the shorter length, so the same helper could also shrink an array.
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, newLength));
        return dest;
    }
}
