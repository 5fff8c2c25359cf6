package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.bosch.myspin.disconnected.R;

/**
 * The vehicle header of the apps page: the car picture behind the apps list.
 */
public class VehicleHeaderController {

    private final View container;
    private final ImageView carBackground;

    public VehicleHeaderController(View container, ImageView carBackground) {
        this.container = container;
        this.carBackground = carBackground;
        update();
    }

    public void update() {
        carBackground.setImageResource(R.drawable.car_background);
        container.setVisibility(View.VISIBLE);
    }
}
