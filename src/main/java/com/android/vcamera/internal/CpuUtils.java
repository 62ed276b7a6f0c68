package com.android.vcamera.internal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads the CPU's top clock from the kernel's cpufreq files.
 */
public class CpuUtils {
    private static final String CPU_DIR = "/sys/devices/system/cpu/";

    private CpuUtils() {
    }

    /**
     * The highest cpuinfo_max_freq over all cores, in GHz (the files hold kHz), so a core of
     * 2841600 kHz gives 2.8416. Returns 0 when no core's file can be read.
     */
    public static float getMaxCpuFreq() {
        long maxKhz = 0;
        File[] cpus = new File(CPU_DIR).listFiles((dir, name) -> name.matches("cpu\\d+"));
        if (cpus == null) {
            return 0.0f;
        }
        for (File cpu : cpus) {
            File freqFile = new File(cpu, "cpufreq/cpuinfo_max_freq");
            try (BufferedReader reader = new BufferedReader(new FileReader(freqFile))) {
                String line = reader.readLine();
                if (line != null) {
                    maxKhz = Math.max(maxKhz, Long.parseLong(line.trim()));
                }
            } catch (IOException | NumberFormatException e) {
                Logger4.error("CpuUtils", "getMaxCpuFreq: " + freqFile + ": " + e.getMessage());
            }
        }
        return maxKhz / 1000000.0f;
    }
}
