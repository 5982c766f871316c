package unnamed;

import java.lang.reflect.Field;

import org.droidparts.inner.ann.FieldSpec;
import org.droidparts.inner.ann.inject.InjectAnn;

/**
 * A field together with the inject annotation that fills it; droidparts makes the field accessible.
 */
public class FieldBinding extends FieldSpec<InjectAnn<?>> {

    /**
     * The field and annotation come from a droidparts spec, as FieldScanner builds them.
     */
    public FieldBinding(Field field, InjectAnn<?> ann) {
        super(field, ann);
    }
}
