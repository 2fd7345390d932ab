// Stand-in for Rong IM's io.rong.imlib.AnnotationNotFoundException: a registered message class lacks @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
