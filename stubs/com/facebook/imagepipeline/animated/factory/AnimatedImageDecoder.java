// Stand-in for Fresco's animated-base module (not among the build's libraries): the decoder type GifImage implements.
package com.facebook.imagepipeline.animated.factory;

public interface AnimatedImageDecoder {
}
