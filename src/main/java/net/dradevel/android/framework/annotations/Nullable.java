/*
 * Member-less marker for fields, kept at runtime so reflective code can check a field for it.
 */
package net.dradevel.android.framework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Nullable { }
