package com.welretix.codec;

public class Mp3Util {

	/**
	 * Picks 17 or 9 when channelMode is 3, else 32 or 17, taking the larger value when mpegVersion
	 * is 3.
	 */
	public static final int getSideInfoLength( int mpegVersion , int channelMode){
		int sideInfoLength = 9;
	    if (channelMode == 0x00000003) {
            sideInfoLength = (mpegVersion == 0x00000003) ? 17 : 9;
	    }else{
            sideInfoLength = (mpegVersion == 0x00000003) ? 32 : 17;
	    }
	    return sideInfoLength;
	}
	
}
