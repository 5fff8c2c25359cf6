/*
 * Deserializes a String and offers a shared instance e. d returns p.V() when p.j0 reports
 * VALUE_STRING, and otherwise branches on the token from p.n(). START_ARRAY goes to y. An embedded
 * object gives null, text from its bytes through ctxt.J().g, or its toString(). A token whose f()
 * is true gives p.f0() when that is non-null. Every other case returns the result of ctxt.a0, cast
 * to String. f ignores the type deserializer and calls d.
 */
package unnamed;

import java.io.IOException;

@Pl
public class StringDeserializer
    extends Pn<String>
{
    public final static StringDeserializer e = new StringDeserializer();

    public StringDeserializer() { super(String.class); }

    @Override
    public String d(kk p, tl ctxt) throws IOException
    {
        if (p.j0(nk.VALUE_STRING)) {
            return p.V();
        }
        nk t = p.n();
        if (t == nk.START_ARRAY) {
            return y(p, ctxt);
        }
        if (t == nk.VALUE_EMBEDDED_OBJECT) {
            Object ob = p.M();
            if (ob == null) {
                return null;
            }
            if (ob instanceof byte[]) {
                // binary data is turned into text
                return ctxt.J().g((byte[]) ob, false);
            }

            // otherwise, try conversion using toString()...
            return ob.toString();
        }

        if (t.f()) {
            String textValue = p.f0();
            if (textValue != null) {
                return textValue;
            }
        }
        return (String) ctxt.a0(c_3, p);
    }
    
    @Override
    public String f(kk p, tl ctxt,
            Xo typeDeserializer)  throws IOException {
        return d(p, ctxt);
    }

    @Override
    public Object j(tl ctxt)
            throws yl {
        return "";
    }

    @Override
    public boolean o() { return true; }
}
