/*
 * Streams values as JSON through an Android JsonWriter, serving both as the context that object
 * encoders write named fields into and as the context that value encoders write bare values into.
 * writeValue dispatches on the runtime type and recurses into array, collection and map elements.
 * It looks registered encoders up by exact class and passes this same instance back to them. Most
 * write paths first call flushParent, which flushes and detaches a parent context that is still
 * attached and ends an object. A context left inactive throws IllegalStateException on its next
 * such call.
 */
package unnamed;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class JsonObjectWriter implements ObjectEncoderContext, ValueEncoderContext {
    /**
     * Keyed by exact runtime class, so a subclass of a registered type does not match; output from
     * an encoder found here is wrapped in begin-object and end-object.
     */
    public final Map<Class<?>, ObjectEncoder<?>> objectEncoders;
    public final JsonWriter writer;
    /**
     * Consulted only when objectEncoders has no entry; these encoders write a bare value with no
     * object wrapper. A String passed to writeValue is written only if one of the two maps has
     * String.class; otherwise SdkException is thrown.
     */
    public final Map<Class<?>, ValueEncoder<?>> valueEncoders;
    /**
     * While non-null, the next flushParent call on this context deactivates and detaches it, then
     * ends an object on the writer.
     */
    public JsonObjectWriter parent = null;
    /**
     * Set to false on a context once a context below it has flushed it; from then on, flushParent
     * on this one throws IllegalStateException.
     */
    public boolean active = true;

    @Override
    public ObjectEncoderContext writeNamedInt(String name, int value) throws IOException {
        flushParent();
        this.writer.name(name);
        flushParent();
        this.writer.value(value);
        return this;
    }

    @Override
    public ObjectEncoderContext writeNamedLong(String name, long value) throws IOException {
        flushParent();
        this.writer.name(name);
        flushParent();
        this.writer.value(value);
        return this;
    }

    @Override
    public ObjectEncoderContext writeNamedValue(String name, Object value) throws IOException {
        flushParent();
        this.writer.name(name);
        if (value == null) {
            this.writer.nullValue();
        } else {
            writeValue(value);
        }
        return this;
    }

    @Override
    public ValueEncoderContext writeString(String value) throws IOException {
        flushParent();
        this.writer.value(value);
        return this;
    }

    @Override
    public ValueEncoderContext writeBoolean(boolean value) throws IOException {
        flushParent();
        this.writer.value(value);
        return this;
    }

    /**
     * The given Writer is wrapped in a new JsonWriter. Both encoder maps are kept by reference, so
     * later changes to them affect lookups.
     */
    public JsonObjectWriter(Writer writer, Map<Class<?>, ObjectEncoder<?>> objectEncoders, Map<Class<?>, ValueEncoder<?>> valueEncoders) {
        this.writer = new JsonWriter(writer);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
    }

    // Closes the parent's open object before this context writes anything.
    public final void flushParent() {
        try {
            if (this.active) {
                JsonObjectWriter parentWriter = this.parent;
                if (parentWriter != null) {
                    parentWriter.flushParent();
                    this.parent.active = false;
                    this.parent = null;
                    this.writer.endObject();
                    return;
                }
                return;
            }
            throw new IllegalStateException("Parent context used since this context was created. Cannot use this context anymore.");
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Dispatch order is null, Number, arrays, Collection, Map, object encoder, value encoder, then
     * Enum. So a registered encoder can never override Number, arrays, collections or maps, and
     * anything unmatched throws SdkException.
     */
    public JsonObjectWriter writeValue(Object obj) {
        try {
            if (obj == null) {
                this.writer.nullValue();
                return this;
            } else if (obj instanceof Number) {
                this.writer.value((Number) obj);
                return this;
            } else {
                Class<?> cls = obj.getClass();
                if (cls.isArray()) {
                    // A byte array is written as one Base64 string without line breaks rather than
                    // as an array; for example, three bytes become four characters.
                    if (obj instanceof byte[]) {
                        byte[] bytes = (byte[]) obj;
                        flushParent();
                        this.writer.value(Base64.encodeToString(bytes, Base64.NO_WRAP));
                        return this;
                    }
                    // Other arrays become a JSON array. Primitive elements are written directly,
                    // while Number[] and Object[] elements recurse into writeValue, so nested
                    // arrays, maps and nulls are handled like top-level values.
                    this.writer.beginArray();
                    if (obj instanceof int[]) {
                        int[] ints = (int[]) obj;
                        int length = ints.length;
                        for (int index = 0; index < length; index++) {
                            int value = ints[index];
                            this.writer.value(value);
                        }
                    } else if (obj instanceof long[]) {
                        long[] longs = (long[]) obj;
                        int length = longs.length;
                        for (int index = 0; index < length; index++) {
                            long value = longs[index];
                            flushParent();
                            this.writer.value(value);
                        }
                    } else if (obj instanceof double[]) {
                        double[] doubles = (double[]) obj;
                        int length = doubles.length;
                        for (int index = 0; index < length; index++) {
                            double value = doubles[index];
                            this.writer.value(value);
                        }
                    } else if (obj instanceof boolean[]) {
                        boolean[] booleans = (boolean[]) obj;
                        int length = booleans.length;
                        for (int index = 0; index < length; index++) {
                            boolean value = booleans[index];
                            this.writer.value(value);
                        }
                    } else if (obj instanceof Number[]) {
                        for (Number number : (Number[]) obj) {
                            writeValue(number);
                        }
                    } else {
                        for (Object element : (Object[]) obj) {
                            writeValue(element);
                        }
                    }
                    this.writer.endArray();
                    return this;
                } else if (obj instanceof Collection) {
                    Collection collection = (Collection) obj;
                    this.writer.beginArray();
                    for (Object element : collection) {
                        writeValue(element);
                    }
                    this.writer.endArray();
                    return this;
                } else if (obj instanceof Map) {
                    // Entries are written in the map's own iteration order; a null value becomes a
                    // JSON null, while other values recurse.
                    Map map = (Map) obj;
                    this.writer.beginObject();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        Object key = entry.getKey();
                        try {
                            // This cast is what enforces String keys. Any other key type throws
                            // ClassCastException, rewrapped as SdkException naming the key
                            // and its class.
                            String name = (String) key;
                            Object value = entry.getValue();
                            flushParent();
                            this.writer.name(name);
                            if (value == null) {
                                this.writer.nullValue();
                            } else {
                                writeValue(value);
                            }
                        } catch (ClassCastException e) {
                            throw new SdkException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), e);
                        }
                    }
                    this.writer.endObject();
                    return this;
                } else {
                    // The encoder writes its fields through the writeNamed methods on this same
                    // instance, between the object brackets written here.
                    ValueWriter objectEncoder = this.objectEncoders.get(obj.getClass());
                    if (objectEncoder != null) {
                        this.writer.beginObject();
                        objectEncoder.write(obj, this);
                        this.writer.endObject();
                        return this;
                    }
                    ValueWriter valueEncoder = this.valueEncoders.get(obj.getClass());
                    if (valueEncoder != null) {
                        valueEncoder.write(obj, this);
                        return this;
                    } else if (obj instanceof Enum) {
                        String name = ((Enum) obj).name();
                        flushParent();
                        this.writer.value(name);
                        return this;
                    } else {
                        throw new SdkException("Couldn't find encoder for type " + obj.getClass().getCanonicalName());
                    }
                }
            }
        } catch (Throwable thrown) {
            // IOException from the writer and SdkException both leave through rethrow unchanged,
            // which is why this method declares no checked exceptions.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op, so the original throwable is thrown; the
        // RuntimeException return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
