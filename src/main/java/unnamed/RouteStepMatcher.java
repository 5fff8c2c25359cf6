package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import android.util.Log;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.models.EdgeInfo;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Finds the {@link EdgeInfo}s of a route that correspond to the {@link Polyline} of a route step.
 */
public final class RouteStepMatcher {

    private final static ConstructorMarker marker = new ConstructorMarker(null);
    private static final String TAG;

    static {
        TAG = LogTags.INSTANCE.tagFor(RouteStepMatcher.class);

    }

    /**
     * Finds the appropriate starting index in the route's list of edges for the given route step.
     * It does this by iterating over the points in the step and checking if they match with the
     * start points of the edges of the route, beginning at provided valid indices.
     *
     * @param validIndexes List of potential starting indices to check in the route's edge list.
     * @param stepPolyline The polyline representing the route step.
     * @param allEdges The list of all edges in the route.
     *
     * @return The last starting index in the route's list of edges where a valid match for the step is found. -1 if no valid match is found.
     */
    private final int findValidStartIndex(List<Integer> validIndexes, Polyline stepPolyline, List<? extends EdgeInfo> allEdges) {
        // Stays -1 unless some candidate matches every point.
        int validIndex = -1;
        Log.v(TAG, "Checking the following indexes: " + validIndexes);

        // The loop does not stop at the first match; each full match overwrites validIndex, so the
        // last matching candidate wins.
        for (Object candidate : validIndexes) {
            int currentStartIndex = ((Number) candidate).intValue();
            boolean matchFound = true;
            Log.v(TAG, "Starting search at index " + currentStartIndex);
            Iterable points = (Iterable) stepPolyline.getPoints();

            int pointIndex = 0;

            for (Object point : points) {
                int index = pointIndex++;
                // Guards against the counter wrapping past Integer.MAX_VALUE.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }

                LatLng polylineCoordinate = (LatLng) point;
                // Point i of the step is compared with the start of edge currentStartIndex + i.
                int edgeIndex = currentStartIndex + index;
                // An index equal to the edge count is not compared, so a step point landing
                // exactly there passes unchecked.
                if (edgeIndex != allEdges.size()) {
                    EdgeInfo edgeInfo = CollectionsKt.getOrNull(allEdges, edgeIndex);
                    LatLng edgeStart = edgeInfo != null ? edgeInfo.getStart() : null;
                    if (!Intrinsics.areEqual(edgeStart, polylineCoordinate)) {
                        matchFound = false;
                        Log.v(TAG, "No Match found; trying next index");
                        break;
                    }
                }
            }

            if (matchFound) {
                validIndex = currentStartIndex;
            }
        }

        Log.v(TAG, "validIndex is " + validIndex);
        return validIndex;
    }

    /**
     * Finds all indices in the route's edge list where the edges' start points match the specified
     * coordinate.
     *
     * @param edgeInfos list of all edges in the route.
     * @param startCoordinate LatLng point from where the step begins.
     *
     * @return List of all matching indexes in the route's edge list.
     */
    private final List<Integer> findMatchingIndexes(List<? extends EdgeInfo> edgeInfos, LatLng startCoordinate) {
        // Indexes are collected in ascending order, so the last candidate checked later is the
        // highest.
        List mutableList = new ArrayList();
        Iterator iterator = edgeInfos.iterator();
        int index = 0;

        while (iterator.hasNext()) {
            Object item = iterator.next();
            int indx = index++;
            if (indx < 0) {
                CollectionsKt.throwIndexOverflow();
            }

            EdgeInfo it = (EdgeInfo) item;
            Integer matchingIndex = Intrinsics.areEqual(it.getStart(), startCoordinate) ? indx : null;
            if (matchingIndex != null) {
                mutableList.add(matchingIndex);
            }
        }

        return (List) mutableList;
    }

    /**
     * Retrieves the EdgeInfos for a specific RouteStep.
     *
     * @param routeEdgeInfos list of all edges in the route.
     * @param stepPolyline The polyline representing the route step.
     *
     * @return List of matching EdgeInfos.
     */
    public final List<EdgeInfo> getRouteEdgesForStep(List<? extends EdgeInfo> routeEdgeInfos, Polyline stepPolyline) {
        List<LatLng> routePointsForStep = stepPolyline.getPoints();
        // An empty polyline maps to no edges.
        if (routePointsForStep.isEmpty()) {
            return CollectionsKt.emptyList();
        } else {
            LatLng startingCoordinate = CollectionsKt.first(routePointsForStep);
            List matchingIndexes = this.findMatchingIndexes(routeEdgeInfos, startingCoordinate);
            int startIndex = this.findValidStartIndex(matchingIndexes, stepPolyline, routeEdgeInfos);

            List result;

            // no valid start index found -> fall back to edges built from the step polyline
            if (startIndex == -1) {
                Log.e(TAG, "Could not find the corresponding edgeInfos for: " + startingCoordinate);
                result = PolylineEdges.INSTANCE.toEdges(stepPolyline);
            } else {
                // n points span n - 1 edges, and subList excludes its end. Example: start 2 with 4
                // points gives endIndex 5, so edges 2, 3 and 4. The result is a view backed by
                // routeEdgeInfos.
                int endIndex = startIndex + routePointsForStep.size() - 1;
                result = routeEdgeInfos.subList(startIndex, endIndex);
            }

            return result;
        }
    }

    private static final class ConstructorMarker {
        private ConstructorMarker() { }

        public ConstructorMarker(DefaultConstructorMarker defaultMarker) {
            this();
        }
    }

}
