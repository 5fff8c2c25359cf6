package unnamed;

import java.net.URI;
import java.net.URISyntaxException;

public class LspUriConfig extends AbstractUserCredentials {

    public LspUriConfig() {
        super();
    }

    public LspUriConfig(LspUriConfig other) {
        super(other);

        this.provider = other.getProvider();
    }

    public String getProvider() {
        return provider;
    }

    private String provider;

    @Override
    public AbstractUserCredentials copy() {
        return new LspUriConfig(this);
    }

    @Override
    public void validate() throws InvalidCredentialsException {
        super.validate();

        if (provider == null || provider.isEmpty()) {
            throw new InvalidCredentialsException("Missing or empty provider.");
        }

        // The URI is built only to check its syntax. A URISyntaxException is rethrown as
        // InvalidCredentialsException, keeping its message and cause.
        try {
            //noinspection UnusedDeclaration
            URI uri = new URI("lsp://" + provider);
        } catch (URISyntaxException e) {
            throw new InvalidCredentialsException(e.getMessage(), e);
        }
    }
}
