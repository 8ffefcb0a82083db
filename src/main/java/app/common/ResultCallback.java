/*
 * A single-method callback that returns a result as an untyped Object.
 */
package app.common;

/**
 * 返回结果处理接口
 *
 */
public interface ResultCallback {
    void accept(Object object);
}
