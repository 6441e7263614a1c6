/*
 * Shows the device model and Android release, then reads battery capacity, design capacity and
 * cycle count from sysfs files and shows them with a health percentage. The bms directory is tried
 * first, then the battery directory, then a pair of fg_ files, and the first source with a nonzero
 * capacity fills text1. Each reading goes through readStr and then str2int, so any missing or
 * unreadable file counts as 0. A brand-specific note is then written to text3.
 */
package cc.normeria.battery;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.w3c.dom.Text;

public class MainActivity extends Activity
{
    Text mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
        {
            // 运行日志记录 By ADRT
            ADRTLogCatReader.onContext(this, "com.aide.ui");
            
            super.onCreate(savedInstanceState);

            setContentView(R.layout.main);
            // This local TextView hides the field and is reused below for text1 and text3.
            TextView mTextView = (TextView) findViewById(R.id.text2);
            mTextView.setText("型号: " + android.os.Build.MODEL + "，" + "安卓版本：" + android.os.Build.VERSION.RELEASE); 

            //初始化获取的值
            final int full = str2int(readStr("/sys/class/power_supply/bms/charge_full"))/1000; // 满电容量（电量）
            
            final int full_design = str2int(readStr("/sys/class/power_supply/bms/charge_full_design"))/1000; // 满电设计容量

            final int count = str2int(readStr("/sys/class/power_supply/bms/cycle_count")); // 循环次数

            // A zero here means the bms file was missing, unreadable or empty, so the battery
            // directory is tried next. Values from bms are always taken as uAh: 3000000 becomes
            // 3000 mAh. With no design value there is no health figure.
            if (0 != full) {//如果满电容量不为0
                mTextView = (TextView) findViewById(R.id.text1);
                // Health uses integer division, so 3600 and 4000 give 360000/4000 = 90, and any
                // remainder is dropped.
                mTextView.setText(
                                  "\n当前容量：" + full +
                                  " mAh\n设计容量：" + full_design +
                                  " mAh\n循环次数：" + count + 
                                  (0 != full_design ? "\n健康程度：" + full*100/full_design + "％" : "") +
                                  "\n\n数据来自系统，仅供参考"
                                 );
            } else {
                // Unlike bms, these values are not divided here; their unit is chosen below from
                // the size of the design value.
                final int bat_full = str2int(readStr("/sys/class/power_supply/battery/charge_full"));
                Integer batFull=new Integer(bat_full);
                
                final int bat_design = str2int(readStr("/sys/class/power_supply/battery/charge_full_design"));
                Integer batDesign=new Integer(bat_design);
                
                final int bat_count = str2int(readStr("/sys/class/power_supply/battery/cycle_count"));
                Integer batCount=new Integer(bat_count);
                // The Integer objects are unboxed for these comparisons and for the arithmetic
                // below.
                if (0 != batFull) {
                    if (0 != batDesign) {
                        // 数值较大时按 uAh 换算为 mAh
                        if(batDesign > 50000){
                            // Both values are scaled together so the health ratio keeps its
                            // meaning: design 4000000 and full 3600000 become 4000 and 3600,
                            // giving 90％.
                            final int bat_design_mAh = batDesign/1000;
                            batDesign=new Integer(bat_design_mAh);
                            final int bat_full_mAh = batFull/1000;
                            batFull=new Integer(bat_full_mAh);
                            
                        }
                        mTextView = (TextView) findViewById(R.id.text1);
                        mTextView.setText(
                                          "\n当前容量：" + batFull +
                                          " mAh\n设计容量：" + batDesign +
                                          " mAh\n循环次数：" + batCount + 
                                          "\n健康程度：" + batFull*100/batDesign +
                                          "％\n\n数据来自系统，仅供参考"
                                         );
                    } else {
                        // With no design value the raw capacity is shown unscaled, labelled uAh,
                        // and no health figure is given.
                        mTextView = (TextView) findViewById(R.id.text1);
                        mTextView.setText(
                                          "\n当前容量：" + batFull +
                                          " uAh\n\n数据来自系统，仅供参考"
                                         );
                    }
                } else {
                    // These files are read only when both the bms and battery capacities are 0;
                    // the text shown assumes a Samsung device.
                    final int nom = str2int(readStr("/sys/class/power_supply/battery/fg_fullcapnom"));
                    final int soc = str2int(readStr("/sys/class/power_supply/battery/fg_asoc"));
                    if (0 != nom) {
                        // The SDK level is compared as a string. Level 23 halves nom, levels 24 to
                        // 26 double it, and any other level keeps it: nom 3000 on level 24 shows
                        // 6000 mAh current and 3000 mAh possible.
                        String mSDK = android.os.Build.VERSION.SDK;
                        Integer mmAh;
                        if (mSDK.equals("23")){
                            mmAh=new Integer(nom/2);
                        } else if (mSDK.equals("24")){
                            mmAh=new Integer(nom*2);
                        } else if (mSDK.equals("25")){
                            mmAh=new Integer(nom*2);
                        } else if (mSDK.equals("26")){
                            mmAh=new Integer(nom*2);
                        } else {
                            mmAh=new Integer(nom);
                        };
                        mTextView = (TextView) findViewById(R.id.text1);
                        // soc from fg_asoc is shown directly as the health percentage, with no
                        // scaling.
                        mTextView.setText(
                                          "\n检测到三星手机" +
                                          "\n当前容量：" + mmAh +
                                          " mAh\n可能容量：" + mmAh/2 +
                                          " mAh\n健康程度：" + soc+
                                          "％\n两种方案，自行判断"
                                         );
                    } else {
                        // This text appears only when the bms, battery and fg_ capacity readings
                        // are all 0.
                        mTextView = (TextView) findViewById(R.id.text1);
                        mTextView.setText(
                                          "\n无权限或系统不支持"
                                         );
                    }
                }
            }
            // String.equals is case-sensitive, so both spellings of the OnePlus brand are checked
            // separately.
            if (android.os.Build.BRAND.equals("OnePlus")) {
                mTextView = (TextView) findViewById(R.id.text3);
                mTextView.setText("检测到您的手机为“一加”品牌，该品牌部分机型无法获取固定的设计容量。");
            } else if (android.os.Build.BRAND.equals("ONEPLUS")) {
                mTextView = (TextView) findViewById(R.id.text3);
                mTextView.setText("检测到您的手机为“一加”品牌，该品牌部分机型无法获取固定的设计容量。");
            } else if (android.os.Build.BRAND.equals("ZUK")) {
                mTextView = (TextView) findViewById(R.id.text3);
                mTextView.setText("检测到您的手机为“ZUK”品牌，该品牌部分机型无法获取固定的设计容量。");
            } else if (android.os.Build.BRAND.equals("ZTE")) {
                mTextView = (TextView) findViewById(R.id.text3);
                mTextView.setText("你好啊！中兴的机友！\n进行一次电池校准，获取数据会相对准确");
            } else {
                mTextView = (TextView) findViewById(R.id.text3);
                mTextView.setText("进行一次电池校准，获取数据会相对准确");
            }
        }
    /**
     * Returns the file's first bytes decoded as UTF-8, or null when the file can't be opened or
     * read.
     */
    private static String readStr(String path) {
        String ret = null;
        File file = new File(path);
        try {
            FileInputStream inputStream = new FileInputStream(file);
            // At most 8 bytes are kept, and any unfilled bytes stay zero; str2int later strips
            // those zero characters.
            byte[] bis = new byte[8];
            // The byte count returned by read is not used; a short file leaves the rest of the
            // buffer zero.
            inputStream.read(bis);
            inputStream.close();
            ret = new String(bis,"utf-8");
        } catch (IOException e) {
           ret = null;
        }
        return ret;
    };
    /**
     * Turns a readStr result into an int, giving 0 for null or for text without digits.
     */
    private static int str2int(String i) {
        int ret = 0;
        if (null != i && i.matches("(?s).*\\d.*")) {
            // Every non-digit is removed, including a minus sign, a decimal point and the trailing
            // newline or zero bytes. For example, "3000000\n" gives 3000000 and "1.5" gives 15.
            // A reading with no digit, such as an empty file, gives 0.
            ret = Integer.valueOf(i.replaceAll("\\D", ""));
        }
        // Because readStr keeps at most 8 bytes, the result has at most 8 digits, so it never
        // exceeds 99999999 and Integer.valueOf can't overflow.
        return ret;
    };
}
