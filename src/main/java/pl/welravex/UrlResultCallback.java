/*
 * Adapts a Kotlin one-argument function: the resolver's untyped invoke casts its value to String,
 * passes it to the wrapped callback and returns Unit.
 */
package pl.welravex;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class UrlResultCallback extends Lambda implements Function1 {

    final Function1<String, Unit> callback;

    UrlResultCallback(Function1<? super String, Unit> callback) {
        super(1);
        this.callback = (Function1<String, Unit>) callback;
    }

    @Override
    public Object invoke(Object value) {
        this.onUrlResolved((String) value);
        return Unit.INSTANCE;
    }

    public final void onUrlResolved(String it) {
        callback.invoke(it);
    }
}
