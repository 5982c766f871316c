// Stand-in for Gson's internal Excluder, as the library copies in src/main/java/unnamed use it: which classes and fields JSON leaves out.
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;

import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.List;

/**
 * Decides which classes and fields are left out of JSON: by modifiers, version annotations,
 * inner or anonymous classes, and exclusion strategies. A version of -1.0 ignores versions.
 */
public final class Excluder {
    public double version = -1.0d;
    public int modifiers = Modifier.TRANSIENT | Modifier.STATIC;
    public boolean serializeInnerClasses = true;
    public List<ExclusionStrategy> serializationStrategies = Collections.emptyList();
    public List<ExclusionStrategy> deserializationStrategies = Collections.emptyList();

    public boolean isExcludedClass(Class<?> clazz) {
        if (this.version != -1.0d && !isValidVersion(clazz.getAnnotation(Since.class), clazz.getAnnotation(Until.class))) {
            return true;
        }
        if (!this.serializeInnerClasses && isInnerClass(clazz)) {
            return true;
        }
        return isAnonymousOrLocal(clazz);
    }

    public boolean isExcludedByStrategies(Class<?> clazz, boolean serialize) {
        for (ExclusionStrategy strategy : serialize ? this.serializationStrategies : this.deserializationStrategies) {
            if (strategy.shouldSkipClass(clazz)) {
                return true;
            }
        }
        return false;
    }

    /** Since is the first version that has it; Until is the first version that no longer does. */
    public boolean isValidVersion(Since since, Until until) {
        return (since == null || since.value() <= this.version) && (until == null || until.value() > this.version);
    }

    public boolean isInnerClass(Class<?> clazz) {
        return clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers());
    }

    public boolean isAnonymousOrLocal(Class<?> clazz) {
        return !Enum.class.isAssignableFrom(clazz) && (clazz.isAnonymousClass() || clazz.isLocalClass());
    }
}
