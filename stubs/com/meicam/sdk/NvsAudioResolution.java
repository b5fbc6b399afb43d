// Stand-in for the Meicam video SDK's NvsAudioResolution (not served).
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}
