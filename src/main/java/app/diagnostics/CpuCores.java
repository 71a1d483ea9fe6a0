package app.diagnostics;

import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

class CpuCores
{
	private static int cpuCount;
	
	public static int getCoreCount()
	{
		if (cpuCount == 0) {
			try {
				//Get directory containing CPU info
				File dir = new File("/sys/devices/system/cpu/");

				//Filter to only list the devices we care about
				FileFilter filter = new FileFilter()
				{
					@Override
					public boolean accept(File pathname)
					{
						//Check if filename is "cpu", followed by a number
						if (Pattern.matches("cpu[0-9]+", pathname.getName())) {
							return true;
						}
						return false;
					}
				};

				//Get directory listing of files and find length
				File[] files = dir.listFiles(filter);

				cpuCount = files.length;
			}
			catch (Exception e) {
				Log.e("PerformanceUtils", "getNumCores exception", e);
				cpuCount = 1;
			}
		}
		//Return the number of cores (virtual CPU devices)
		return cpuCount;
	}
}
