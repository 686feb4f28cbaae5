/*
 * Formats a bytes-per-second count as a short speed string in the largest binary unit it reaches.
 */
package com.pelrevex.plugin.downloader_pro.utils;

import java.text.DecimalFormat;

public class SpeedUtil {

	public static String parseSpeedDesc(long speed){

		StringBuffer sb = new StringBuffer();
		// One decimal is always shown, so 1536 gives 1536/1024 = 1.5, printed as "1.5KB/s".
		final DecimalFormat df = new DecimalFormat("###.0");

		// Use the largest unit (GB, MB, KB, B) the speed reaches
		if(speed >= 1073741824L){
			sb.append(df.format( speed / 1073741824d));
			sb.append("GB/s");
		}else if(speed >= 1048576L){
			sb.append(df.format(speed/1048576d));
			sb.append("MB/s");
		}else if(speed >= 1024L){
			sb.append(df.format(speed/1024d));
			sb.append("KB/s");
		}else if(speed < 1024L){
			// Zero and negative speeds both print as 0B/s.
			if(speed <= 0){
				sb.append("0B/s");
			}else{
				sb.append((int)speed);
				sb.append("B/s");
			}
		}

		return sb.toString();
	}

}
