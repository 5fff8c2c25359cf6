/*
 * Annotation carrying an optional name and null-handling policies for a value and for its
 * contents, plus NullHandling, an immutable pair of those policies. NullHandling.of and from turn
 * null inputs into DEFAULT and return one shared instance when both policies are DEFAULT. The
 * getters turn DEFAULT back into null to mean not set.
 */
package unnamed;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.ANNOTATION_TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface PropertySetter {
	String value() default "";

	MissingValuePolicy nulls() default MissingValuePolicy.DEFAULT;

	MissingValuePolicy contentNulls() default MissingValuePolicy.DEFAULT;
	/**
	 * Null handling for a value and for its contents; DEFAULT means "not set".
	 */
	public static class NullHandling implements Serializable {
		/**
		 * Shared instance for the all-DEFAULT case, returned by of, empty and from(null).
		 */
		protected final static NullHandling DEFAULT_INSTANCE = new NullHandling(MissingValuePolicy.DEFAULT, MissingValuePolicy.DEFAULT);

		private final MissingValuePolicy valueNulls;
		private final MissingValuePolicy contentNulls;

		protected NullHandling(MissingValuePolicy valueNulls, MissingValuePolicy contentNulls) {
			this.valueNulls = valueNulls;
			this.contentNulls = contentNulls;
		}

		private static boolean isDefault(MissingValuePolicy valueNulls, MissingValuePolicy contentNulls) {
			return ((valueNulls == MissingValuePolicy.DEFAULT) && (contentNulls == MissingValuePolicy.DEFAULT));
		}

		public static NullHandling of(MissingValuePolicy valueNulls, MissingValuePolicy contentNulls) {
			if (valueNulls == null) {
				valueNulls = MissingValuePolicy.DEFAULT;
			}
			if (contentNulls == null) {
				contentNulls = MissingValuePolicy.DEFAULT;
			}
			if (isDefault(valueNulls, contentNulls)) {
				return DEFAULT_INSTANCE;
			}
			return new NullHandling(valueNulls, contentNulls);
		}

		public static NullHandling empty() {
			return DEFAULT_INSTANCE;
		}

		public static NullHandling from(PropertySetter src) {
			if (src == null) {
				return DEFAULT_INSTANCE;
			}
			return of(src.nulls(), src.contentNulls());
		}

		public MissingValuePolicy getValueNulls() {
			// DEFAULT is reported as null so callers can tell an unset policy from a chosen one.
			return (valueNulls == MissingValuePolicy.DEFAULT) ? null : valueNulls;
		}

		public MissingValuePolicy getContentNulls() {
			return (contentNulls == MissingValuePolicy.DEFAULT) ? null : contentNulls;
		}

		@Override
		public int hashCode() {
			// Packs both ordinals into one number: value ordinal 1 and content ordinal 2 give 1 +
			// 8 = 9. Equal instances always hash alike.
			return valueNulls.ordinal() + (contentNulls.ordinal() << 2);
		}

		@Override
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (o == null) {
				return false;
			}
			// Only exact NullHandling instances compare equal; subclasses never do, even with the
			// same policies.
			if (o.getClass() == NullHandling.class) {
				NullHandling other = (NullHandling) o;
				return (other.valueNulls == valueNulls) && (other.contentNulls == contentNulls);
			}
			return false;
		}

		@Override
		public String toString() {
			return String.format("JsonSetter.Value(valueNulls=%s,contentNulls=%s)", valueNulls, contentNulls);
		}
	}
}
