/*
 * Gson adapter that reads a Flag from its JSON form, a bare integer, by passing that number to
 * Flag.of.
 */
package mega.onicon.engine.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import mega.onicon.engine.Flag;

public class FlagDeserializer implements JsonDeserializer<Flag> {
    @Override
    public Flag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A non-numeric element makes getAsInt throw, which fails the whole parse.
        return Flag.of(json.getAsInt());
    }
}
