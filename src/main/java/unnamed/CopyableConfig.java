package unnamed;

public class CopyableConfig extends ConfigBase {
    /**
     * Constructor.
     *
     * @param source The configuration to be copied.
     */
    public CopyableConfig(CopyableConfig source) {
        super(source);
    }

    /**
     * Creates a copy of the current {@link ConfigBase} object.
     *
     * @return A copy of the current {@link ConfigBase} object.
     */
    @Override
    public ConfigBase copy() {
        // Subclasses with their own fields need their own override, or their copies come back as
        // CopyableConfig.
        return new CopyableConfig(this);
    }
}
