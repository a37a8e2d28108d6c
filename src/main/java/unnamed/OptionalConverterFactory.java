/*
 * Lets Retrofit return Optional<T> bodies. The factory claims only Optional types, asks Retrofit
 * for a converter of the inner type, and wraps it so that a null result becomes Optional.empty().
 */
package unnamed;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Optional;

import okhttp3.ResponseBody;
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converter factory that wraps the body converter's result in {@code java.util.Optional}.
 */
@IgnoreJRERequirement
final class OptionalConverterFactory extends Converter.Factory {
    /**
     * The factory has no fields, so one shared instance serves every Retrofit.
     */
    public static final OptionalConverterFactory INSTANCE = new OptionalConverterFactory();

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory does not handle the type, so it asks the next
        // registered factory.
        if (getRawType(type) != Optional.class) {
            return null;
        }

        // For Optional<User>, argument 0's upper bound is User, and the delegate is whichever
        // converter Retrofit finds for User with the same annotations.
        Type innerType = getParameterUpperBound(0, (ParameterizedType) type);
        Converter<ResponseBody, Object> delegate = retrofit.responseBodyConverter(innerType, annotations);

        return new OptionalConverter<>(delegate);
    }

    @IgnoreJRERequirement
    public static final class OptionalConverter<T> implements Converter<ResponseBody, Optional<T>> {
        public final Converter<ResponseBody, T> delegate;

        public OptionalConverter(Converter<ResponseBody, T> delegate) {
            this.delegate = delegate;
        }

        @Override
        public Optional<T> convert(ResponseBody value) throws IOException {
            return Optional.ofNullable(delegate.convert(value));
        }
    }
}
