/*
 * Writes a Number using its toString form, or a JSON null when the value is null.
 */
package unnamed;

public class NumberTypeAdapter extends TypeAdapter {

    @Override
    public void write(JsonWriterAdapter out, Object value){
        Number number = (Number)value;

        if (number == null)
            out.nullValue();
        else {
            out.value(number.toString());
        }
    }
}
