/*
 * Gson serializer that writes each Date as a JSON string in the yyyy-MM-dd HH:mm:ss pattern.
 */
package net.dradevel.android.framework.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JsonDateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      // Year-month-day, as the default used elsewhere, for example "2020-01-31 10:00:00".
      final SimpleDateFormat format =
          new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // calls. The text uses the default time zone.
        String dateString = format.format(src);
        return new JsonPrimitive(dateString);
    }
}
