package net.butterflytv.rtmp_client;

/**
 * Stand-in for the rtmp-client library's muxer (native librtmp), which no registry here serves: it holds no RTMP
 * client, so it never reaches a server. open() answers -1 (not connected), as the library does when the server
 * can't be reached, and frames written are refused the same way.
 */
public class RTMPMuxer {

    /** -1: no connection could be made to the url. */
    public int open(String url, int width, int height) {
        return -1;
    }

    /** -1: not connected. */
    public int writeVideo(byte[] data, int offset, int length, long timestamp) {
        return -1;
    }

    /** -1: not connected. */
    public int writeAudio(byte[] data, int offset, int length, long timestamp) {
        return -1;
    }

    /** No connection is ever made. */
    public boolean isConnected() {
        return false;
    }

    public void close() {
    }
}
