/* Stand-in for the WebRTC media engine (org.webrtc), which has no JVM build: the members the app calls, no real media. */
package org.webrtc;

import android.content.Context;

public class PeerConnectionFactory {
    public static class Options {}

    public static class InitializationOptions {
        InitializationOptions() {}

        public static Builder builder(Context context) {
            return new Builder();
        }

        public static class Builder {
            public Builder setEnableVideoHwAcceleration(boolean enable) {
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions();
            }
        }
    }

    public static class Builder {
        public Builder setOptions(Options options) {
            return this;
        }

        public Builder setVideoEncoderFactory(DefaultVideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(DefaultVideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            // All builder settings are dropped and the factory is built with nulls; WebRTC uses
            // them to set up its encoders and decoders.
            return new PeerConnectionFactory(null, null, null);
        }
    }

    private static boolean initialized;

    public PeerConnectionFactory(Options options, DefaultVideoEncoderFactory encoderFactory, DefaultVideoDecoderFactory decoderFactory) {
        if (!initialized) {
            throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
        }
    }

    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public void dispose() {}

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        // The configuration, ICE servers included, is ignored in this stub.
        return new PeerConnection(observer);
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource();
    }

    public VideoSource createVideoSource(VideoCapturer capturer) {
        return new VideoSource();
    }

    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return new VideoTrack(id);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }
}
