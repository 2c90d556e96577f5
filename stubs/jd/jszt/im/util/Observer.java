/* Stand-in for the vendor IM SDK's observer (JSZT). */
package jd.jszt.im.util;

public interface Observer<T> {
    void update(T value);
}
