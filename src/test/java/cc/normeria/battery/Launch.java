package cc.normeria.battery;

import android.os.Build;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: plays the phone's launcher, with Robolectric as the phone. The system properties
 * brand and sdk, when given, set Build.BRAND and Build.VERSION.SDK first; then MainActivity is
 * started and its texts are printed from top to bottom.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        if (System.getProperty("brand") != null) {
            ShadowBuild.setBrand(System.getProperty("brand"));
        }
        if (System.getProperty("sdk") != null) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", System.getProperty("sdk"));
        }
        for (String text : texts()) {
            System.out.println(text);
        }
    }

    /** Starts MainActivity and returns the texts of text2, text1 and text3. */
    static String[] texts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] texts = new String[3];
        int[] ids = {R.id.text2, R.id.text1, R.id.text3};
        for (int i = 0; i < 3; i++) {
            texts[i] = ((TextView) activity.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }
}
