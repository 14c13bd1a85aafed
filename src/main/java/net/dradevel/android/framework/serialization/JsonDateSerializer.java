package net.dradevel.android.framework.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Writes dates as strings for Gson.
 */
public class JsonDateSerializer implements JsonSerializer<Date> {
    @Override
    public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
      // The pattern puts the day before the month, for example "2020-31-01 10:00:00", unlike the
      // year-month-day default used elsewhere.
      final SimpleDateFormat format =
          new SimpleDateFormat( "yyyy-dd-MM HH:mm:ss" );
        String dateString = format.format(src);
        return new JsonPrimitive(dateString);
    }
}
