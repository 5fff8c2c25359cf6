package unnamed;

public final class Tag
{
    public final String text;

    /**
     * Delegates to the one-argument constructor, so text is set on every path.
     */
    public Tag()
    {
        this("");
    }

    public Tag(final String text)
    {
        this.text = text;
    }

}
