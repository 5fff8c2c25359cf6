package unnamed;

import java.io.IOException;

/**
 * The answer to an HTTP request: its status and its body.
 */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public int code() {
        return code;
    }

    public String getBody() throws IOException {
        return body;
    }

    /** @return this answer when it is an error, else null */
    public HttpResponse errorBody() {
        return isSuccessful() ? null : this;
    }
}
