/*
 * Output contract that takes 16-bit sample buffers, with volume control and stop.
 */
package story.presenter;

public interface AudioSink {

    boolean isRunning();

    void stop();

    void writeSamples(short[] samples);

    void setVolume(int rows);
}
