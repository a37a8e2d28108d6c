package unnamed;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;

/**
 * Converter factory that wraps the body converter's result in {@code java.util.Optional}.
 */
@IgnoreJRERequirement
final class sz extends hb.a {
    public static final sz a = new sz();

    /**
     * Returns null unless the type maps to Optional.class, letting other factories handle it. Such
     * a type is assumed to be parameterized, because it is cast to ParameterizedType.
     */
    @Override
    public hb<f70, ?> b(Type type, Annotation[] annotations, l70 retrofit) {
        if (retrofit2.b.e(type) != Optional.class) {
            return null;
        }

        Type innerType = retrofit2.b.d(0, (ParameterizedType) type);
        hb<f70, Object> delegate = retrofit.e(innerType, annotations);

        return new a<>(delegate);
    }

    @IgnoreJRERequirement
    public static final class a<T> implements hb<f70, Optional<T>> {
        public final hb<f70, T> a;

        public a(hb<f70, T> delegate) {
            this.a = delegate;
        }

        @Override
        public Optional<T> a(f70 value) {
            // A null from the delegate becomes Optional.empty(), so callers never receive a null
            // Optional.
            return Optional.ofNullable(a.a(value));
        }
    }
}
