// Stand-in for Fresco's animated-base module (not among the build's libraries): the type the animated-gif module's GifImage implements.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getSizeInBytes();
}
