package unnamed;

/**
 * The dialer's home screen: the dialpad, from which the call list and the contacts are opened.
 */
public class HomeFragment extends DialpadFragment {

    @Override
    public String getTitle() {
        return "Dialer";
    }
}
