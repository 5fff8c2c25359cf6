/*
 * Declares the single GET call that asks an OSRM server for routes. The full url is supplied on
 * each call, and each routing option becomes a query parameter. The call returns the raw response
 * body, so the caller does the json parsing.
 */
package com.bosch.softtec.components.midgard.directions.osrm;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Retrofit API of the OSRM route service.
 */
public interface OsrmApi {

    /**
     * Retrofit leaves out any query parameter whose argument is null, so callers pass null for
     * options they want to omit. Boolean values are sent as true or false, and the Java parameter
     * radius is sent under the name radiuses.
     */
    @GET // the full request url is passed via @Url
    Call<ResponseBody> calculateRoutes(@Url String url,
                                       @Query("alternatives") Boolean alternatives,
                                       @Query("steps") Boolean steps,
                                       @Query("annotations") String annotations,
                                       @Query("geometries") String geometries,
                                       @Query("overview") String overview,
                                       @Query("continue_straight") Boolean continueStraight,
                                       @Query("waypoints") String waypoints,
                                       @Query("bearings") String bearings,
                                       @Query("radiuses") String radius,
                                       @Query("generate_hints") Boolean generateHints,
                                       @Query("hints") String hints,
                                       @Query("approaches") String approaches,
                                       @Query("exclude") String exclude,
                                       @Query("snapping") String snapping,
                                       @Query("skip_waypoints") Boolean skipWaypoints);
}
