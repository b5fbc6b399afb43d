/*
 * Gson factory for exactly one base class. Reading goes through the single adapter given to
 * withSubtype, while writing goes through the adapter Gson would pick after this factory. Read
 * parses the whole value into a tree before handing it on. Write copies the delegate's object tree
 * into a fresh JsonObject and then emits it. nullSafe lets JSON null and Java null pass through
 * both paths.
 */
package story.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.util.Map;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;

public final class SingleSubtypeFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;

    /**
     * The anonymous adapter reads this field on every call, so it can be set after create has run.
     * Each withSubtype call replaces it, and the last call wins.
     */
    private TypeAdapter<?> subtypeAdapter;

    private SingleSubtypeFactory(Class<?> baseType) {
        if (baseType == null) {
            throw new NullPointerException();
        }

        this.baseType = baseType;
    }

    /**
     * Creates a new single-subtype factory for the given base type.
     *
     * @param baseType the base type
     */
    public static <T> SingleSubtypeFactory<T> of(Class<T> baseType) {
        return new SingleSubtypeFactory<>(baseType);
    }

    /**
     * Sets the adapter used for deserialization of the base type.
     */
    public SingleSubtypeFactory<T> withSubtype(TypeAdapter<? extends T> subtypeAdapter) {
        if (subtypeAdapter == null) {
            throw new NullPointerException();
        }
        this.subtypeAdapter = subtypeAdapter;

        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only an exact class match is handled; subclasses of baseType fall through to other
        // factories.
        if (type.getRawType() != this.baseType) {
            return null;
        }

        // getDelegateAdapter skips this factory, so writing does not recurse back into it.
        final TypeAdapter<R> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                JsonElement jsonElement = Streams.parse(in);
                if (subtypeAdapter == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                            + "; did you forget to register a subtype?");
                }
                // The adapter's result is returned through an unchecked cast to R.
                return (R) subtypeAdapter.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                Class<?> srcType = value.getClass();
                TypeAdapter<R> adapter = delegate;
                if (adapter == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                try {
                    // A delegate tree that is not a JSON object makes getAsJsonObject throw
                    // IllegalStateException, which this catch does not convert.
                    JsonObject tree = adapter.toJsonTree(value).getAsJsonObject();
                    JsonObject target = new JsonObject();
                    for (Map.Entry<String, JsonElement> entry : tree.entrySet()) {
                        target.add(entry.getKey(), entry.getValue());
                    }
                    Streams.write(target, out);
                } catch (IllegalArgumentException e) {
                    throw new JsonParseException("cannot serialize " + srcType.getName(), e);
                }
            }
         }.nullSafe();
    }
}
