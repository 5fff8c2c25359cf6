package unnamed;

/**
 * Stand-in for jackson-databind's instantiator of {@link ik} values, under the obfuscated name that
 * {@link Tm} creates.
 */
public class Bn extends Hm.a {
    public Bn() {
        super(ik.class);
    }
}
