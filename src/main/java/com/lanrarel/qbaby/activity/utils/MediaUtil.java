/*
 * Returns the audio subdirectory under a given files directory, creating it when needed.
 */
package com.lanrarel.qbaby.activity.utils;

import java.io.File;

public class MediaUtil {

	/**
	 * 录音文件目录：filesDir/audio
	 */
	public static File getAudioPath(File filesDir) {
		File dir = new File(filesDir, "audio");
		dir.mkdirs();
		return dir;
	}
}
