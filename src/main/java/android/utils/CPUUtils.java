/*
 * Reads CPU details from Linux sysfs and procfs files: cpu0's maximum, minimum and current
 * frequency in kHz, each through readIntInFile, and the hardware name from /proc/cpuinfo. Every
 * call opens, reads and closes its own readers, so nothing is cached and each value reflects the
 * file at call time. An IOException is printed and yields 0 for a frequency or null for the name.
 */
package android.utils;

import android.util.StreamUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

public class CPUUtils {
    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
    private static final String kCpuInfoMinFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq";
    private static final String PATH_CPU_CUR_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq";
    private static final Pattern SPLITER = Pattern.compile("");

    /**
     * 获取CPU最大频率（单位KHZ）
     */
    public static int getMaxCpuFreq() {
        return readIntInFile(kCpuInfoMaxFreqFilePath);

    }

    /**
     * 获取CPU最小频率（单位KHZ）
     */
    public static int getMinCpuFreq() {
        return readIntInFile(kCpuInfoMinFreqFilePath);
    }

    /**
     * 获取当前CPU频率（单位KHZ）
     */
    public static int getCurCpuFreq() {

        return readIntInFile(PATH_CPU_CUR_FREQ);
    }

    /**
     * 获取CPU名字
     */
    public static String getCpuName() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line = "";
            // Returns element 1 of the split of the first line whose element 0 starts with
            // "Hardware". If no line matches, the loop ends and null is returned.
            while ((line = bufferedReader.readLine()) != null) {
                String[] datas = SPLITER.split(line);
                if (datas[0].startsWith("Hardware")) {// 找到了
                    return datas[1];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Because this close is in finally, it also runs when the loop returns early or an
            // exception occurs.
            StreamUtil.closeQuietly(fileReader, bufferedReader);
        }

        return null;
    }

    private static int readIntInFile(String filePath) {
        // If the file cannot be opened or read, the IOException is caught and this initial 0 is
        // returned.
        int value = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(filePath);
            bufferedReader = new BufferedReader(fileReader);
            String line = "";
            line = bufferedReader.readLine(); // 读一行
            // Only the first line is used, and trimming removes its trailing newline before
            // parsing.
            value = Integer.parseInt(line.trim());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtil.closeQuietly(fileReader, bufferedReader);
        }
        return value;
    }

}
