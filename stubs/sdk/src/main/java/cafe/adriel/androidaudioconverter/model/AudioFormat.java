/*
 * Stand-in for AndroidAudioConverter's target formats (cafe.adriel.androidaudioconverter.model.AudioFormat).
 */
package cafe.adriel.androidaudioconverter.model;

public enum AudioFormat {
    MP3;
}
