/*
 * Holds a shared comma delimiter, set once in a static initializer.
 */
package app.util;

/**
 * 表示共通分隔符
 */
public final class Separators {
    /**
     * 定义分隔符的字符类型
     */
    public static final CharSequence DELIMITER;

    static {
        new String();
        DELIMITER = ",";
    }

}
