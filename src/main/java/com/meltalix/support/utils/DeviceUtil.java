/*
 * Reads device facts from the platform: Build fields for make, version and ABIs, ActivityManager
 * for RAM, StatFs on the data and external storage folders for space, and sysfs files for clock
 * speeds. Every size is a byte count divided by MB with integer division, so fractions are
 * dropped. The methods share no state and can be called in any order; only the RAM figures need a
 * Context.
 */
package com.meltalix.support.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/** The device's make, processor and storage. Sizes are in MB, frequencies as the kernel gives them (kHz). */
public class DeviceUtil {
    private static final long MB = 1024 * 1024;

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String[] getABIS() {
        return Build.SUPPORTED_ABIS;
    }

    public static long getAvailableRAM(Context context) {
        // availMem is in bytes; 3,221,225,472 bytes divided by 1,048,576 gives 3072.
        return getMemoryInfo(context).availMem / MB;
    }

    public static long getTotalRAM(Context context) {
        return getMemoryInfo(context).totalMem / MB;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    public static long getAvailableROM() {
        // Measures the file system holding the app's data folder; a new StatFs on each call gives
        // current figures rather than cached ones.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes() / MB;
    }

    public static long getTotalROM() {
        return new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes() / MB;
    }

    /** 0 when no external storage is mounted. */
    public static long getAvailableSD() {
        return isSDMounted() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes() / MB : 0;
    }

    public static long getTotalSD() {
        return isSDMounted() ? new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes() / MB : 0;
    }

    private static boolean isSDMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getCoreModel() {
        return Build.HARDWARE;
    }

    public static int getCoreNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getCPUMaxFreq() {
        // Only cpu0 is read, so the result is that core's maximum.
        return readNumber("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
    }

    /** Adreno's maximum clock; 0 where the kernel does not give it. */
    public static long getGPUMaxFreq() {
        return readNumber("/sys/class/kgsl/kgsl-3d0/max_gpuclk") / 1000;
    }

    private static long readNumber(String path) {
        // A missing or protected file gives 0 without opening it.
        if (!new File(path).canRead()) return 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            // readLine gives null for an empty file; the NullPointerException from trim and a
            // NumberFormatException from non-numeric text are both RuntimeExceptions, caught below
            // to give 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
