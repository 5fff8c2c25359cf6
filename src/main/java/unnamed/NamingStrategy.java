package unnamed;

import com.fasterxml.jackson.databind.cfg.MapperConfig;

import java.io.Serializable;

/**
 * Defines how external property names are derived from internal names.
 * The base implementation returns the given default name unchanged.
 */
public class NamingStrategy implements Serializable
{
	public String translateFieldName(MapperConfig<?> config, PropertyMember field,
			String defaultName) {
		return defaultName;
	}

	public String translateMethodName(MapperConfig<?> config, MethodMember method,
			String defaultName) {
		return defaultName;
	}

	public String translateGetterName(MapperConfig<?> config, PropertyMember method,
			String defaultName) { return defaultName; }

	public String translateParameterName(MapperConfig<?> config,
			ConstructorParameter ctorParam, String defaultName)
	{
		return defaultName;
	}

	/**
	 * Words delimited with underscores, e.g. "userName" becomes "user_name".
	 */
	public final static NamingStrategy SNAKE_CASE = new SnakeCase();

	/**
	 * First character upper-cased, e.g. "userName" becomes "UserName".
	 */
	public final static NamingStrategy UPPER_CAMEL_CASE = new UpperCamelCase();

	/**
	 * Names are left unchanged.
	 */
	public final static NamingStrategy NO_CHANGE = new NamingStrategy();

	/**
	 * All characters lower-cased without any separator; different names may map to the same result.
	 */
	public final static NamingStrategy LOWER_CASE = new LowerCase();

	/**
	 * Words separated by a dash and lower-cased, e.g. "userName" becomes "user-name".
	 */
	public final static NamingStrategy KEBAB_CASE = new KebabCase();

	/**
	 * Words separated by a dot and lower-cased, e.g. "userName" becomes "user.name".
	 */
	public final static NamingStrategy LOWER_DOT_CASE = new DotCase();

	/**
	 * Alias for {@link #SNAKE_CASE}.
	 */
	@Deprecated
	public final static NamingStrategy SNAKE_CASE_ALIAS = SNAKE_CASE;

	/**
	 * Alias for {@link #UPPER_CAMEL_CASE}.
	 */
	@Deprecated
	public final static NamingStrategy UPPER_CAMEL_CASE_ALIAS = UPPER_CAMEL_CASE;

	/**
	 * Base for strategies that apply the same translation to every kind of property.
	 */
	public static abstract class SeparatedNaming extends NamingStrategy
	{
		/**
		 * Every kind of member goes through the same translate, so a subclass only implements
		 * translate.
		 */
		@Override
		public String translateFieldName(MapperConfig<?> config,
				PropertyMember field, String defaultName) {
			return translate(defaultName);
		}

		@Override
		public String translateGetterName(MapperConfig<?> config,
				PropertyMember method, String defaultName) {
			return translate(defaultName);
		}

		@Override
		public String translateMethodName(MapperConfig<?> config,
				MethodMember method, String defaultName) {
			return translate(defaultName);
		}

		@Override
		public String translateParameterName(MapperConfig<?> config,
				ConstructorParameter ctorParam, String defaultName) {
			return translate(defaultName);
		}

		public abstract String translate(String input);

		/**
		 * Upper-case runs become one word. With '-', "userName" gives "user-name", "getURL" gives
		 * "get-url" and "HTTPServer" gives "http-server".
		 */
		protected static String separateWords(String input, char separator)
		{
			if (input == null) return input;
			final int len = input.length();
			if (len == 0) { // empty String, return as is
				return input;
			}
			// A capacity of one and a half times the input leaves room for separators.
			StringBuilder sb = new StringBuilder(len + (len >> 1));
			int upperCount = 0;

			for (int i = 0; i < len; ++i) {
				char ch = input.charAt(i);
				char lc = Character.toLowerCase(ch);

				if (lc == ch) { // lower-case including symbols
					// In "HTTPServer", reaching 'e' after five capitals moves the separator before
					// 's', which starts the next word.
					if (upperCount > 1) {
						// but to handle acronyms as one, back up
						sb.insert(sb.length() - 1, separator);
					}
					upperCount = 0;
				} else {
					// separate an upper-case run from what precedes it, unless it is the first char
					if (upperCount == 0 && i > 0) {
						sb.append(separator);
					}
					++upperCount;
				}
				sb.append(lc);
			}
			return sb.toString();
		}
	}

	/**
	 * See {@link NamingStrategy#SNAKE_CASE}
	 */
	public static class SnakeCase extends SeparatedNaming
	{
		/**
		 * A leading underscore is dropped, and capitals inside a run get no new underscore.
		 * "userName" gives "user_name" and "getURL" gives "get_url", but "HTTPServer" gives
		 * "httpserver".
		 */
		@Override
		public String translate(String input)
		{
			if (input == null) return input;
			int length = input.length();
			StringBuilder result = new StringBuilder(length * 2);
			int resultLength = 0;
			boolean wasPrevTranslated = false;

			for (int i = 0; i < length; i++) {
				char c = input.charAt(i);
				if (i > 0 || c != '_') { // skip first starting underscore
					if (Character.isUpperCase(c)) {
						// No underscore is added at the very start or right after an existing one,
						// so "user_Name" becomes "user_name".
						if (!wasPrevTranslated && resultLength > 0 && result.charAt(resultLength - 1) != '_') {
							result.append('_');
							resultLength++;
						}
						c = Character.toLowerCase(c);
						wasPrevTranslated = true;
					} else {
						wasPrevTranslated = false;
					}
					result.append(c);
					resultLength++;
				}
			}
			// When nothing was appended, as with input "_" or "", the original input is returned.
			return resultLength > 0 ? result.toString() : input;
		}
	}

	/**
	 * See {@link NamingStrategy#UPPER_CAMEL_CASE}
	 */
	public static class UpperCamelCase extends SeparatedNaming
	{
		@Override
		public String translate(String input)
		{
			if (input == null || input.length() == 0) {
				return input;
			}
			char c = input.charAt(0);
			char upper = Character.toUpperCase(c);
			// If the first char is already upper-case or has no upper-case form, the same string
			// instance is returned.
			if (c == upper) {
				return input;
			}
			StringBuilder sb = new StringBuilder(input);
			sb.setCharAt(0, upper);
			return sb.toString();
		}
	}

	/**
	 * See {@link NamingStrategy#LOWER_DOT_CASE}
	 */
	public static class DotCase extends SeparatedNaming
	{
		@Override
		public String translate(String input) {
			return separateWords(input, '.');
		}
	}

	/**
	 * See {@link NamingStrategy#KEBAB_CASE}
	 */
	public static class KebabCase extends SeparatedNaming
	{
		@Override
		public String translate(String input) {
			return separateWords(input, '-');
		}
	}

	/**
	 * See {@link NamingStrategy#LOWER_CASE}
	 */
	public static class LowerCase extends SeparatedNaming
	{
		@Override
		public String translate(String input) {
			return input.toLowerCase();
		}
	}
}
