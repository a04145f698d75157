/*
 * Gson adapter that writes a Flag as a bare JSON number taken from its value field, the inverse of
 * FlagDeserializer.
 */
package mega.onicon.engine.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import mega.onicon.engine.Flag;

public class FlagSerializer implements JsonSerializer<Flag> {
    @Override
    public JsonElement serialize(Flag src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src.value);
    }
}
