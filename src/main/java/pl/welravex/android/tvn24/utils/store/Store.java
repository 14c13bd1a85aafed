/*
 * Contract for one stored value: read it, with or without a fallback, or replace it.
 */
package pl.welravex.android.tvn24.utils.store;

public interface Store<T> {

    public T get(T default_value);

    public T get();

    public void set(T value);
}
