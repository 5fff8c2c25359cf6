package unnamed;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface Converter<T, S> {

    /**
     * This method implements a converter for converting one information type into another.
     *
     * @param obj that represents the information which should be converted to another information type.
     *
     * @return the converted object based on the given object
     */
    S convert(T obj);

    final class ConverterUtil {

        /**
         * Converts each object from *values* into a new object while using the {@link Converter#convert} method.
         *
         * NOTE: Equal elements of *values* are converted only once, and {@code null} results are left out.
         *
         * @param converter that implements the {@link Converter#convert} method.
         * @param values a collection of objects to be converted into another objects.
         */
        public static <T, S> List<S> convertAll(Converter<T, S> converter, Collection<? extends T> values) {
            // Determine unique values
            final Collection<? extends T> uniqueValues = CollectionsKt.distinct(values);
            // Convert values to new values
            final List<S> result = new ArrayList<>();
            // Only deduplicated values are converted, so a value repeated in values yields at most
            // one result. Result order follows uniqueValues.
            for (T object : uniqueValues) {
                S convertedObject = converter.convert(object);

                // Null conversions are dropped, so the result can be shorter than the input. Empty
                // input gives an empty list.
                if (convertedObject != null) {
                    result.add(convertedObject);
                }
            }
            return result;
        }
    }

}
