/*
 * Turns a route request into an OSRM HTTP call and turns the response into routes or a typed
 * RouteCalculationException. calculateRoutes takes data and options from the request, executes the
 * call through the service built in the constructor, and hands the response to extractRoutes.
 * extractRoutes first maps specific HTTP statuses through checkResponseStatus and then reads
 * OSRM's json 'code' from the error body or the success body. An 'Ok' body goes to the parser and
 * the result is capped by the options' route limit; any other code goes through toException.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import com.bosch.softtec.components.midgard.core.directions.RouteCalculationException;
import com.bosch.softtec.components.midgard.core.directions.models.Route;
import com.bosch.softtec.components.midgard.core.directions.models.RouteCalculationError;
import com.bosch.softtec.components.midgard.core.directions.models.RouteData;
import com.bosch.softtec.components.midgard.core.directions.models.RouteOptions;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;
import unnamed.AbstractRouteCalculator;
import unnamed.OsrmRouteParser;
import unnamed.RouteConverter;
import unnamed.RouteLimiter;
import unnamed.RouteRequest;
import unnamed.RouteRequestState;

import static java.util.Collections.emptyList;

/**
 * The OSRM implementation of {@link unnamed.AbstractRouteCalculator}. Using the matching {@link OsrmDirectionsService}
 * and {@link OsrmRouteParser} implementations, the OSRM specific calculation is executed.
 *
 */
public final class OsrmRouteCalculator extends unnamed.AbstractRouteCalculator {

	/**
	 * The retrofit client to execute the OSRM route calculation as a rest call.
	 */
    private final OsrmDirectionsService client;
    
    /** 
     * Internal mapper to parse the json OSRM route calculation response into a list of {@link com.bosch.softtec.components.midgard.core.directions.models.Route}.
     */
    private final OsrmRouteParser mapper;

    /**
     * The route request state.
     */
    private RouteRequestState routeRequest;


    private final unnamed.RouteConverter converter;


    /**
     * Maps an OSRM code to an error kind: the request-validation codes listed below become
     * INVALID_REQUEST, and any other code, such as NoRoute, stays MISC. The exception carries the
     * body's 'message' field, and a missing message does not throw.
     */
    private RouteCalculationException toException(final JSONObject errorJson, final Object status) {
        String message = errorJson.optString("message");
        RouteCalculationError error = RouteCalculationError.MISC;
        if (status.equals("InvalidUrl")
                || status.equals("InvalidService")
                || status.equals("InvalidVersion")
                || status.equals("InvalidOptions")
                || status.equals("InvalidQuery")
                || status.equals("InvalidValue")
                || status.equals("TooBig")) {
            error = RouteCalculationError.INVALID_REQUEST;
        }

        return new RouteCalculationException(error, message);
    }

    private List<Route> extractRoutes(final Response<ResponseBody> httpResponse, final RouteData routeData,
                                      final RouteOptions routeOptions) throws IOException, JSONException {
        // Runs before the success check, so statuses 401, 503, 408 and 524 become specific error
        // kinds instead of being read as OSRM json errors.
        checkResponseStatus(httpResponse);

        if (!httpResponse.isSuccessful()) {
            // OSRM sends its errors (InvalidQuery, NoRoute, ...) with HTTP 400 and a json body
            // that names them; a failure without such a body stays an HttpException.
            final JSONObject errorJson = readErrorJson(httpResponse);
            // An error json without a 'code' key, or an error body that is not json, falls through
            // to the HttpException.
            if (errorJson != null && errorJson.has("code")) {
                throw toException(errorJson, errorJson.get("code"));
            }
            throw new HttpException(httpResponse);
        }

        final ResponseBody httpResponseBody = httpResponse.body();
        // the body can only be read once
        final String bodyString = httpResponseBody == null ? null : httpResponseBody.string();
        // A successful response with no body is reported as an HttpException rather than as an
        // empty route list.
        if (bodyString == null) {
            throw new HttpException(httpResponse);
        }

        final JSONObject json = new JSONObject(bodyString);
        // get throws JSONException when the body has no 'code', and that exception propagates to
        // the caller.
        final Object status = json.get("code");

        if (status.equals("Ok")) {
            final List<Route> routes = mapper.parseRoutes(routeData, routeOptions, json);
            // The parsed routes are cut to the limit from the options before they are returned.
            return RouteLimiter.limit(routes, routeOptions.getRouteLimit());
        } else {
            throw toException(json, status);
        }
    }

    /**
     * Returns null when there is no error body or the body is not valid json, so the caller can
     * fall back to a plain HttpException; an IOException while reading the body still propagates.
     */
    private static JSONObject readErrorJson(final Response<ResponseBody> httpResponse) throws IOException {
        final ResponseBody errorBody = httpResponse.errorBody();
        if (errorBody == null) {
            return null;
        }
        try {
            return new JSONObject(errorBody.string());
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Checks status code of response and throws corresponding exception.
     *
     * @param response the response whose status code is checked
     */
    private void checkResponseStatus(final Response<ResponseBody> response) {
        // Only these four status codes throw here; every other code returns normally so that
        // extractRoutes can handle it.
        switch (response.code()) {
            case 401:
                // Falls back to a fixed text when the response has no message. The variable
                // declared here is in scope for the later cases, which assign it again.
                String message = (response.message() == null ? "Unauthorized" : response.message());
                throw new RouteCalculationException(RouteCalculationError.UNAUTHORIZED, message);

            case 503:
                message = (response.message() == null ? "Service unavailable" : response.message());
                throw new RouteCalculationException(RouteCalculationError.SERVICE_UNAVAILABLE, message);

            // Both 524 and 408 are reported as TIMEOUT.
            case 524:
            case 408:
                message = (response.message() == null ? "Timeout" : response.message());
                throw new RouteCalculationException(RouteCalculationError.TIMEOUT, message);

            default:
                break;
        }
    }


    /** {@inheritDoc} */
    @Override
    protected int getWayPointAmount(RouteOptions routeOptions) {
        // The per-request waypoint amount comes straight from the options, with no OSRM-specific
        // cap.
        return routeOptions.getWayPointAmountPerRouteRequest();
    }

    /** {@inheritDoc} */
    @Override
    protected List<Route> calculateRoutes(RouteRequest routeRequest) throws IOException, JSONException {
        final RouteData routeData = routeRequest.getRouteData();
        final RouteOptions routeOptions = routeRequest.getRouteOptions();

        // execute() sends the request on the calling thread and blocks until the response arrives.
        final Response<ResponseBody> response = client
                .calculateRoute(routeData, routeOptions)
                .execute();

        // A null response yields an empty list instead of an exception.
        if (response != null) {
            return extractRoutes(response, routeData, routeOptions);
        } else {
            return emptyList();
        }
    }


    @Override
    protected RouteRequestState getRouteRequestState() {
        return routeRequest;
    }

    /**
     * Creates the calculator with the given configuration.
     *
     * @param osrmDirectionsConfiguration the configuration used
     */
    public OsrmRouteCalculator(final OsrmDirectionsConfiguration osrmDirectionsConfiguration) {
        super();
        // The service and parser are built once from the given configuration and then reused by
        // every calculateRoutes call.
        this.client = new OsrmDirectionsService(osrmDirectionsConfiguration);
        this.mapper = new OsrmRouteParser();
        this.converter = new RouteConverter();
    }
}
