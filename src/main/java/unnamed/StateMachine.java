package unnamed;

/**
 * A state machine: a numbered state that actions move along the given rules, which may dispatch
 * what a transition produces. Also the state holder of a stack's connection (init phase, runtime).
 *
 * @param <A> the actions
 * @param <E> what the rules keep between actions
 * @param <D> the dispatcher of what transitions produce
 */
public class StateMachine<A, E, D> {

    /**
     * What a stack hears from its runtime state machine. The 1.0.x stack's names for the two
     * packet callbacks ({@code onInitPacketReceived}, {@code handlePacket}) are the same calls.
     */
    public interface Listener<P, C> {
        void onInitPhaseBegin();

        default void onInitPacket(P packet) {
            onInitPacketReceived(packet);
        }

        default void onInitPacketReceived(P packet) {
        }

        default void onPacket(P packet) {
            handlePacket(packet);
        }

        default void handlePacket(P packet) {
        }

        void onRuntimeBegin(C clientData);

        void onRuntimeEnd();

        void onStateMachineError(int error);
    }

    private TransitionRules<A, E, D> rules;
    private E events;
    private D dispatcher;
    private int state;
    private boolean running;

    public StateMachine() {
    }

    public void setDispatcher(D dispatcher) {
        this.dispatcher = dispatcher;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
    }

    /** The 1.0.x stack's name for {@link #setState}. */
    public void enterState(int state) {
        setState(state);
    }

    /** Starts in the rules' initial state; actions are handled from now on. */
    public synchronized void begin(TransitionRules<A, E, D> rules, E events) {
        this.rules = rules;
        this.events = events;
        state = rules.getInitialState();
        running = true;
    }

    public synchronized void handleAction(A action) {
        if (running) {
            state = rules.onAction(state, action, events, dispatcher);
        }
    }

    public synchronized void stop() {
        running = false;
    }
}
