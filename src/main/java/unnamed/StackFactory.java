package unnamed;

/**
 * What the protocol stacks are built from.
 */
public final class StackFactory {

    private StackFactory() {
    }

    /**
     * The builder of a stack (its {@link StackProxy}): it holds the shared {@link StackData} and the
     * current stack, and is told when the stack's session ends.
     */
    public interface Builder extends DefaultStack.Listener {
        StackData getStackData();

        ProtocolStack getCurrentStack();
    }
}
