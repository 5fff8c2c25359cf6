/*
 * Builds its Fl superclass with a new fk by default, or with the fk passed in.
 */
package unnamed;

public class To extends Fl {

    public To() {
        this(new fk());
    }

    public To(fk jf) {
        super(jf);
    }
}
