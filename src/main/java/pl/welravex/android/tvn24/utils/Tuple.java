package pl.welravex.android.tvn24.utils;

/**
 * Two values handed on together, e.g. the preroll and postroll ad breaks of a video.
 */
public class Tuple<T1, T2> {

	private final T1 value1;
	private final T2 value2;

	/**
	 * Values are kept as given, null allowed, and cannot change afterwards.
	 */
	public Tuple(T1 value1, T2 value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public T1 getValue1() {
		return value1;
	}

	public T2 getValue2() {
		return value2;
	}
}
