package unnamed;

/**
 * The host of the states: a state asks it to change to the next one.
 */
public interface StateHandlerListener<H, S> {

    void changeState(H next, S data);
}
