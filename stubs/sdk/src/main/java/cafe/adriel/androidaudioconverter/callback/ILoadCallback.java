/*
 * Stand-in for AndroidAudioConverter's load callback (cafe.adriel.androidaudioconverter.callback.ILoadCallback).
 */
package cafe.adriel.androidaudioconverter.callback;

public interface ILoadCallback {

    void onSuccess();

    void onFailure(Exception error);
}
