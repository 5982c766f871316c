/*
 * Holds one fixed value and returns it from every resolve call, ignoring the context.
 */
package unnamed;

public final class ConstantResult implements ResultSource {
    public final Object value;

    public ConstantResult(Object value) {
        this.value = value;
    }

    @Override
    public Object resolve(ResultContext resultContext) {
        return this.value;
    }
}
