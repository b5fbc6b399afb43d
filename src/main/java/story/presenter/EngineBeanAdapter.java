/*
 * Base for Gson adapters that read engine beans. Read parses the stream into a tree, passes it
 * through the overridable preprocess hook, and then converts it with the shared Gson to the class
 * named by getBeanClass.
 */
package story.presenter;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;

import java.io.IOException;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.internal.Streams;

public abstract class EngineBeanAdapter<T> extends TypeAdapter<T> {
    @Override
    public void write(JsonWriter out, T value) throws IOException {
    }

    @Override
    public T read(JsonReader in) {
        // If the top-level value is not a JSON object, getAsJsonObject throws
        // IllegalStateException before preprocess runs.
        return fromElement(preprocess(Streams.parse(in).getAsJsonObject()));
    }

    protected T fromElement(JsonElement jsonElement) {
        return GsonProvider.getInstance().getGson().fromJson(jsonElement, getBeanClass());
    }

    public abstract Class<T> getBeanClass();

    protected JsonElement preprocess(JsonElement json) {
        return json;
    }
}
