/*
 * Wraps exactly one non-null Boolean, Number or String and converts between those forms on demand.
 * Equality compares two integral numbers by their long value, any other pair of numbers by their
 * double value with NaN matching NaN, and everything else with the wrapped value's own equals.
 * hashCode folds the long value, or the double's bits, into 32 bits.
 */
package unnamed;

import java.math.BigInteger;

public final class JsonPrimitive extends JsonElement
{
    public final Object value;
    
    public JsonPrimitive(final Boolean value) {
        if (value == null) {
            // Throwing null raises a NullPointerException, so a null argument is rejected.
            throw null;
        }
        this.value = value;
    }
    
    public JsonPrimitive(final Number value) {
        if (value == null) {
            throw null;
        }
        this.value = value;
    }
    
    public JsonPrimitive(final String value) {
        if (value == null) {
            throw null;
        }
        this.value = value;
    }
    
    public static boolean isIntegral(final JsonPrimitive jsonPrimitive) {
        // A String value never counts as integral, even if it holds digits, because the first
        // check requires the stored value itself to be a Number.
        return jsonPrimitive.value instanceof Number && (jsonPrimitive.getAsNumber() instanceof BigInteger || jsonPrimitive.getAsNumber() instanceof Long || jsonPrimitive.getAsNumber() instanceof Integer || jsonPrimitive.getAsNumber() instanceof Short || jsonPrimitive.getAsNumber() instanceof Byte);
    }
    
    public final boolean getAsBoolean() {
        if (this.value instanceof Boolean) {
            return (Boolean)this.value;
        }
        // Non-Boolean values go through their string form, and parseBoolean is true only for
        // "true" in any case, so a Number always gives false.
        return Boolean.parseBoolean(this.getAsString());
    }
    
    public final Number getAsNumber() {
        return (this.value instanceof String) ? new StringNumber((String)this.value) : ((Number)this.value);
    }
    
    public final String getAsString() {
        if (this.value instanceof Number) {
            return this.getAsNumber().toString();
        }
        if (this.value instanceof Boolean) {
            return ((Boolean)this.value).toString();
        }
        return (String)this.value;
    }
    
    @Override
    public final boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || this.getClass() != o.getClass()) {
            return false;
        }
        final JsonPrimitive jsonPrimitive = (JsonPrimitive)o;
        if (this.value == null) {
            return jsonPrimitive.value == null;
        }
        // For example, Integer 5 and Long 5 are equal here because both reduce to the long 5.
        if (isIntegral(this) && isIntegral(jsonPrimitive)) {
            return this.getAsNumber().longValue() == jsonPrimitive.getAsNumber().longValue();
        }
        // A String "5" and an Integer 5 reach this branch and are unequal, since String.equals
        // rejects the Integer.
        if (!(this.value instanceof Number) || !(jsonPrimitive.value instanceof Number)) {
            return this.value.equals(jsonPrimitive.value);
        }
        final double doubleValue = this.getAsNumber().doubleValue();
        final double otherDoubleValue = jsonPrimitive.getAsNumber().doubleValue();
        // Double comparison makes a Float 0.5 equal to a Double 0.5, and the explicit NaN test is
        // needed because NaN == NaN is false.
        return doubleValue == otherDoubleValue || (Double.isNaN(doubleValue) && Double.isNaN(otherDoubleValue));
    }
    
    @Override
    public final int hashCode() {
        if (this.value == null) {
            return 31;
        }
        long bits;
        if (isIntegral(this)) {
            bits = this.getAsNumber().longValue();
        }
        else {
            if (!(this.value instanceof Number)) {
                return this.value.hashCode();
            }
            bits = Double.doubleToLongBits(this.getAsNumber().doubleValue());
        }
        // XORing the upper 32 bits into the lower ones lets both halves of the long affect the
        // result.
        return (int)(bits ^ (bits >>> 32));
    }
}
