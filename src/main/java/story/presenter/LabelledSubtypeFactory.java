package story.presenter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.JsonReader;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;

/**
 * Reads pick an adapter by the string value of labelField. Writes use Gson's delegate for the
 * value's exact runtime class. The written object gets no extra label field, so the label appears
 * in output only if the subtype serializes a field with that name.
 */
public final class LabelledSubtypeFactory<T> implements TypeAdapterFactory {
    private final Class<?> baseType;
    private final String labelField;
    /**
     * The three maps are filled together by registerSubtype, in registration order. adaptersByType
     * serves only the uniqueness check.
     */
    private final Map<String, TypeAdapter<?>> adaptersByLabel = new LinkedHashMap<>();
    private final Map<Class<?>, TypeAdapter<?>> adaptersByType = new LinkedHashMap<>();

    private final Map<String, Class<?>> typesByLabel = new LinkedHashMap<>();

    private LabelledSubtypeFactory(Class<?> baseType, String labelField) {
        if (labelField == null || baseType == null) {
            throw new NullPointerException();
        }
        this.baseType = baseType;
        this.labelField = labelField;
    }

    /**
     * Creates a new label-based subtype factory for the given base type.
     *
     * @param baseType the base type
     * @param labelField the name of the field to use to distinguish types
     */
    public static <T> LabelledSubtypeFactory<T> of(Class<T> baseType, String labelField) {
        return new LabelledSubtypeFactory<>(baseType, labelField);
    }

    /**
     * Associate {@code subtypeAdapter} with the {@code label} in the labelled field so that it is used for
     * deserialization, and {@code subtype} with the same label.
     *
     * @param subtypeAdapter adapter used to read values carrying {@code label}
     * @param subtype type needed to match for {@code label} in labelled field
     * @param label label used in the labelled field to pick the adapter for reading
     * @return this factory
     *
     * @throws NullPointerException if at least one of the argument is null
     * @throws IllegalArgumentException if {@code label} or {@code subtype} is not unique
     */
    public LabelledSubtypeFactory<T> registerSubtype(EngineBeanAdapter<? extends T> subtypeAdapter, Class<? extends T> subtype, String label) {
        if (subtypeAdapter == null || label == null || subtype == null) {
            throw new NullPointerException();
        }
        // The check runs before any put, so a rejected registration leaves all three maps
        // unchanged.
        if (adaptersByLabel.containsKey(label) || adaptersByType.containsKey(subtype)) {
            throw new IllegalArgumentException("types and labels must be unique");
        }
        adaptersByLabel.put(label, subtypeAdapter);
        adaptersByType.put(subtype, subtypeAdapter);

        typesByLabel.put(label, subtype);
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        if (type.getRawType() != this.baseType) {
            return null;
        }

        // Delegates are resolved once per create call, one for each registered subtype class.
        final Map<Class<?>, TypeAdapter<R>> javaSubtypeAdapters = new LinkedHashMap<>();
        for(Map.Entry<String, Class<?>> entry: typesByLabel.entrySet()) {
            TypeAdapter<R> delegateAdapter = (TypeAdapter<R>)gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            javaSubtypeAdapters.put(entry.getValue(), delegateAdapter);
        }

        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) {
                JsonElement jsonElement = Streams.parse(in);
                // Input that is not an object fails in getAsJsonObject. A missing label field
                // fails just below.
                JsonElement labelJsonElement = jsonElement.getAsJsonObject().get(labelField);
                if (labelJsonElement == null) {
                    throw new JsonParseException("cannot deserialize " + baseType
                            + " because it does not define a field named " + labelField);
                }
                String label = labelJsonElement.getAsString();
                // The label must match a registered label exactly, including case.
                EngineBeanAdapter<R> subtypeAdapter = (EngineBeanAdapter<R>) adaptersByLabel.get(label);
                if (subtypeAdapter == null) {
                    throw new JsonParseException("cannot deserialize " + baseType + " subtype named "
                            + label + "; did you forget to register a subtype?");
                }
                // The whole object, including the label field, is passed to the subtype adapter.
                return subtypeAdapter.fromJsonTree(jsonElement);
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                Class<?> srcType = value.getClass();
                // The lookup uses the exact runtime class, so a subclass of a registered subtype
                // has no adapter.
                TypeAdapter<R> adapter = javaSubtypeAdapters.get(srcType);
                if (adapter == null) {
                    throw new JsonParseException("cannot serialize " + srcType.getName()
                            + "; did you forget to register a subtype?");
                }
                try {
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
