/*
 * Turns a polyline's points into edges between each pair of neighbouring points, with the two
 * remaining edge fields null. n points give n-1 edges: A, B, C give A→B and B→C. A list with zero
 * or one point gives an empty list.
 */
package unnamed;

import com.bosch.softtec.components.core.models.LatLng;
import com.bosch.softtec.components.midgard.core.directions.models.EdgeInfo;
import com.bosch.softtec.components.midgard.core.directions.models.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts polylines into lists of edges between consecutive points.
 */
public final class PolylineEdges {
    public static final PolylineEdges INSTANCE = new PolylineEdges();

    private PolylineEdges() {
    }

    public final List<EdgeInfo> toEdges(Polyline polyline) {
        return pointsToEdges(polyline.getPoints());
    }

    public final List<EdgeInfo> pointsToEdges(List<? extends LatLng> polylinePoints) {
        ArrayList arrayList = new ArrayList<EdgeInfo>();
        int lastIndex = polylinePoints.size() - 1;
        // When the list is empty, lastIndex is -1, so the loop does not run.
        for (int i = 0; i < lastIndex; i++) {
            arrayList.add(new EdgeInfo(polylinePoints.get(i), polylinePoints.get(i + 1), null, null));
        }
        return arrayList;
    }
}
