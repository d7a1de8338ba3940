// Stand-in for the stream player SDK's MediaPlayerConfig (no registry serves the SDK): it keeps
// what the app sets; the stand-in MediaPlayer reads the url and the receive timeout.
package veg.mediaplayer.sdk;

/**
 * Each setter only stores its value, with no check on its range, and only the url and the receive
 * timeout have getters, so the other values the app sets are never read back.
 */
public class MediaPlayerConfig {

    private String connectionUrl = "";
    private int connectionNetworkProtocol;
    private int connectionDetectionTime;
    private int connectionBufferingTime;
    private int decodingType;
    private int rendererType;
    private int synchroEnable;
    private int synchroNeedDropVideoFrames;
    private int enableColorVideo;
    private int enableAspectRatio;
    private int dataReceiveTimeout = 30000;
    private int numberOfCPUCores;

    public String getConnectionUrl() {
        return connectionUrl;
    }

    public void setConnectionUrl(String connectionUrl) {
        this.connectionUrl = connectionUrl;
    }

    public void setConnectionNetworkProtocol(int connectionNetworkProtocol) {
        this.connectionNetworkProtocol = connectionNetworkProtocol;
    }

    public void setConnectionDetectionTime(int connectionDetectionTime) {
        this.connectionDetectionTime = connectionDetectionTime;
    }

    public void setConnectionBufferingTime(int connectionBufferingTime) {
        this.connectionBufferingTime = connectionBufferingTime;
    }

    public void setDecodingType(int decodingType) {
        this.decodingType = decodingType;
    }

    public void setRendererType(int rendererType) {
        this.rendererType = rendererType;
    }

    public void setSynchroEnable(int synchroEnable) {
        this.synchroEnable = synchroEnable;
    }

    public void setSynchroNeedDropVideoFrames(int synchroNeedDropVideoFrames) {
        this.synchroNeedDropVideoFrames = synchroNeedDropVideoFrames;
    }

    public void setEnableColorVideo(int enableColorVideo) {
        this.enableColorVideo = enableColorVideo;
    }

    public void setEnableAspectRatio(int enableAspectRatio) {
        this.enableAspectRatio = enableAspectRatio;
    }

    public int getDataReceiveTimeout() {
        return dataReceiveTimeout;
    }

    public void setDataReceiveTimeout(int dataReceiveTimeout) {
        this.dataReceiveTimeout = dataReceiveTimeout;
    }

    public void setNumberOfCPUCores(int numberOfCPUCores) {
        this.numberOfCPUCores = numberOfCPUCores;
    }
}
