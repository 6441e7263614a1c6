/*
 * Checks MainActivity's three texts against battery readings that each test writes as files under
 * DIR. Launch.texts() starts a fresh activity on every call, so a test can rewrite a file and call
 * it again to see the new reading. removeReadings empties the bms and battery folders after each
 * test, so no reading carries over.
 */
package cc.normeria.battery;

import static org.junit.Assert.assertEquals;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Runs in a private tmpfs over /sys/class/power_supply (see README), where each test writes its readings. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final File DIR = new File("/sys/class/power_supply");

    /**
     * Creates the bms or battery folder on first use, then replaces the whole file with value.
     */
    private static void write(String name, String value) throws IOException {
        File file = new File(DIR, name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), value);
    }

    private static String report(int full, int design, int count, int health) {
        return "\n当前容量：" + full + " mAh\n设计容量：" + design + " mAh\n循环次数：" + count
                + "\n健康程度：" + health + "％\n\n数据来自系统，仅供参考";
    }

    private static void writeBattery() throws IOException {
        write("battery/charge_full", "3800000\n");
        write("battery/charge_full_design", "4000000\n");
        write("battery/cycle_count", "50\n");
    }

    /**
     * listFiles returns null for a folder never created, so such folders are skipped; only files
     * are deleted, the folders stay.
     */
    @After
    public void removeReadings() {
        for (String dir : new String[] {"bms", "battery"}) {
            File[] files = new File(DIR, dir).listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
        }
    }

    @Test
    public void showsModelAndAndroidVersion() {
        assertEquals("型号: robolectric，安卓版本：15", Launch.texts()[0]);
    }

    @Test
    public void bmsReportInMilliampHours() throws IOException {
        write("bms/charge_full", "2850000\n");
        write("bms/charge_full_design", "3000000\n");
        write("bms/cycle_count", "120\n");
        // Bms values are expected divided by 1000, e.g. 2850000 becomes 2850 mAh, and 2850 of 3000
        // gives 95 percent health.
        assertEquals(report(2850, 3000, 120, 95), Launch.texts()[1]);

        // An empty design file is expected as 0 mAh, with the health line left out.
        write("bms/charge_full_design", "");
        assertEquals("\n当前容量：2850 mAh\n设计容量：0 mAh\n循环次数：120\n\n数据来自系统，仅供参考",
                Launch.texts()[1]);
    }

    @Test
    public void batteryReportWhenBmsReadsZero() throws IOException {
        writeBattery();
        assertEquals(report(3800, 4000, 50, 95), Launch.texts()[1]);

        // These smaller values are expected unchanged in mAh: 40000 of 50000 gives 80 percent.
        write("battery/charge_full", "40000\n");
        write("battery/charge_full_design", "50000\n");
        assertEquals(report(40000, 50000, 50, 80), Launch.texts()[1]);

        // With design 0 only the full charge is expected, shown in uAh.
        write("battery/charge_full_design", "0\n");
        assertEquals("\n当前容量：40000 uAh\n\n数据来自系统，仅供参考", Launch.texts()[1]);
    }

    @Test
    public void emptyBmsFileFallsThroughToBattery() throws IOException {
        write("bms/charge_full", "");
        writeBattery();
        assertEquals(report(3800, 4000, 50, 95), Launch.texts()[1]);
    }

    @Test
    public void fuelGaugeScaledBySdkLevel() throws IOException {
        write("battery/fg_fullcapnom", "1500\n");
        write("battery/fg_asoc", "90\n");
        // Each pair is an SDK value and the expected capacity from fg_fullcapnom 1500: half at 23,
        // double at 24 to 26, unchanged at 35; the possible capacity is half of that.
        String[][] cases = {{"23", "750"}, {"24", "3000"}, {"25", "3000"}, {"26", "3000"}, {"35", "1500"}};
        for (String[] c : cases) {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", c[0]);
            int mAh = Integer.parseInt(c[1]);
            assertEquals(c[0], "\n检测到三星手机\n当前容量：" + mAh + " mAh\n可能容量：" + mAh / 2
                    + " mAh\n健康程度：90％\n两种方案，自行判断", Launch.texts()[1]);
        }
    }

    @Test
    public void nothingReadable() {
        assertEquals("\n无权限或系统不支持", Launch.texts()[1]);
    }

    @Test
    public void hintByBrand() {
        String onePlus = "检测到您的手机为“一加”品牌，该品牌部分机型无法获取固定的设计容量。";
        String calibrate = "进行一次电池校准，获取数据会相对准确";
        // Only OnePlus and ONEPLUS expect the OnePlus hint; lowercase oneplus expects the plain
        // calibration text.
        String[][] cases = {{"OnePlus", onePlus}, {"ONEPLUS", onePlus},
                {"ZUK", "检测到您的手机为“ZUK”品牌，该品牌部分机型无法获取固定的设计容量。"},
                {"ZTE", "你好啊！中兴的机友！\n" + calibrate}, {"oneplus", calibrate}};
        for (String[] c : cases) {
            ShadowBuild.setBrand(c[0]);
            assertEquals(c[0], c[1], Launch.texts()[2]);
        }
    }
}
