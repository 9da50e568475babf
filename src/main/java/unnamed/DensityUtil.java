package unnamed;

import android.content.Context;

/**
 * dp to pixels on the context's screen.
 */
public class DensityUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 and gives 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
