/*
 * Number that keeps its text as given and parses it again in each accessor, so no precision is
 * lost until a conversion is requested. Equality and hashing use the string itself, so "1.0" and
 * "1" are not equal. On Java serialization the object is replaced by a BigDecimal built from the
 * same text.
 */
package unnamed;

import java.math.BigDecimal;

public final class StringNumber extends Number {
    public final String value;

    public StringNumber(String value) {
        this.value = value;
    }

    private Object writeReplace() {
        return new BigDecimal(this.value);
    }

    @Override
    public double doubleValue() {
        return Double.parseDouble(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal = false;
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StringNumber)) {
            return false;
        }
        StringNumber stringNumber = (StringNumber) obj;
        // A shared reference short-circuits the check; otherwise the two strings are compared by
        // content.
        if (this.value == stringNumber.value || this.value.equals(stringNumber.value)) {
            equal = true;
        }
        return equal;
    }

    @Override
    public float floatValue() {
        return Float.parseFloat(this.value);
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    /**
     * Tries int first, then a long truncated to int, then BigDecimal; for example, "3000000000"
     * fails as an int and parses as a long that casts to -1294967296, while "2.5" fails both and
     * BigDecimal gives 2.
     */
    @Override
    public int intValue() {
        try {
            return Integer.parseInt(this.value);
        } catch (NumberFormatException unused) {
            try {
                return (int) Long.parseLong(this.value);
            } catch (NumberFormatException unused2) {
                return new BigDecimal(this.value).intValue();
            }
        }
    }

    @Override
    public long longValue() {
        try {
            // Decimal or exponent text such as "1e3" falls back to BigDecimal, giving 1000;
            // non-numeric text throws NumberFormatException from either parse.
            return Long.parseLong(this.value);
        } catch (NumberFormatException unused) {
            return new BigDecimal(this.value).longValue();
        }
    }

    @Override
    public String toString() {
        return this.value;
    }
}
