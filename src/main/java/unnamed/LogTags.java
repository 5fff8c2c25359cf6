package unnamed;

/**
 * Log tags derived from class names, cut to the 23 characters that android.util.Log allows.
 */
public final class LogTags {

    public static final LogTags INSTANCE = new LogTags();

    private LogTags() {
    }

    public String tagFor(Class<?> clazz) {
        String name = clazz.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
