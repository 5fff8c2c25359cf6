package unnamed;

/**
 * Stand-in for the cloud micro-services client's error: the server answered with an error status.
 */
public class HttpError extends Exception {

    private final HttpResponse response;

    public HttpError(HttpResponse response) {
        super("HTTP " + response.code());
        this.response = response;
    }

    public HttpResponse response() {
        return response;
    }
}
