/*
 * Runtime-visible annotation for types; JsonWebRequest reads its format string to set the Jackson
 * mapper's date pattern.
 */
package net.dradevel.android.framework.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface JsonDateFormat {
	public String format() default "yyyy-MM-dd HH:mm:ss";
}
