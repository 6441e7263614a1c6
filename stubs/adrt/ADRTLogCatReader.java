// Stand-in for the on-device IDE's runtime, which forwards the app's log to the IDE (a host
// program that is not here). It takes the activity and the IDE's package and does nothing, so
// that onCreate goes on.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {
    public static void onContext(Context context, String idePackage) {
    }
}
