package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns the head unit's touches into the app's motion events. Touch types: 0 down, 1 up, 2 move.
 * Coordinates are mapped through the front app's transformation, or scaled by the given factor
 * while it has none. The manager keeps the pointers that are down: a gesture starts with the first
 * down, and pointers that vanish from a report without an up are ended for the listener.
 */
public class TouchManager {

    public static final int TYPE_DOWN = 0;
    public static final int TYPE_UP = 1;
    public static final int TYPE_MOVE = 2;

    /**
     * Receives the touches to hand to the app.
     */
    public interface Listener {
        void onTouches(long time, int[] type, int[] x, int[] y, int[] id, int numTouches);
    }

    private final float scale;
    private TouchTransformation transformation;
    private final Set<Integer> pointersDown = new HashSet<>();
    private long downTime;

    public TouchManager(float scale) {
        this.scale = scale;
    }

    public static boolean isValid(int[] type, int[] x, int[] y, int[] id, int numTouches) {
        return type != null && x != null && y != null && id != null && numTouches > 0
                && type.length >= numTouches && x.length >= numTouches
                && y.length >= numTouches && id.length >= numTouches;
    }

    /**
     * @return the time of the report; a report that starts a gesture also sets its down time.
     */
    public synchronized long getTimestamp(int[] type, int numTouches) {
        long now = SystemClock.uptimeMillis();
        if (pointersDown.isEmpty()) {
            for (int i = 0; i < numTouches; i++) {
                if (type[i] == TYPE_DOWN) {
                    downTime = now;
                    break;
                }
            }
        }
        return now;
    }

    /**
     * Updates the pointers that are down; pointers of the gesture missing from this report are
     * ended (type up at their last place is not known, so at 0,0 of the app) for the listener.
     */
    public synchronized void dispatch(long time, int[] type, int[] x, int[] y, int[] id, int numTouches,
                                      Listener listener) {
        Set<Integer> reported = new HashSet<>();
        for (int i = 0; i < numTouches; i++) {
            reported.add(id[i]);
        }
        Set<Integer> vanished = new HashSet<>(pointersDown);
        vanished.removeAll(reported);
        for (int i = 0; i < numTouches; i++) {
            if (type[i] == TYPE_UP) {
                pointersDown.remove(id[i]);
            } else {
                pointersDown.add(id[i]);
            }
        }
        if (!vanished.isEmpty()) {
            int count = vanished.size();
            int[] upTypes = new int[count];
            int[] upIds = new int[count];
            int index = 0;
            for (Integer pointer : vanished) {
                upTypes[index] = TYPE_UP;
                upIds[index++] = pointer;
                pointersDown.remove(pointer);
            }
            listener.onTouches(time, upTypes, new int[count], new int[count], upIds, count);
        }
    }

    public synchronized MotionEvent createMotionEvent(long time, int type, int x, int y, int id) {
        int action;
        switch (type) {
            case TYPE_DOWN:
                action = MotionEvent.ACTION_DOWN;
                break;
            case TYPE_UP:
                action = MotionEvent.ACTION_UP;
                break;
            case TYPE_MOVE:
                action = MotionEvent.ACTION_MOVE;
                break;
            default:
                action = MotionEvent.ACTION_CANCEL;
                break;
        }
        float appX = transformation != null ? transformation.transformX(x) : x * scale;
        float appY = transformation != null ? transformation.transformY(y) : y * scale;
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        properties[0].id = id;
        properties[0].toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].x = appX;
        coords[0].y = appY;
        coords[0].pressure = 1f;
        coords[0].size = 1f;
        return MotionEvent.obtain(downTime == 0 ? time : downTime, time, action, 1, properties, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    /**
     * Ends the gesture (the app in front changed).
     */
    public synchronized void cancel() {
        pointersDown.clear();
        downTime = 0;
    }

    public synchronized void setTransformation(TouchTransformation transformation) {
        this.transformation = transformation;
    }
}
