/*
 * Declares the operations an implementer must supply for pointer updates, messages with replies,
 * view and accessibility modes, cursor, clipboard, fullscreen, dimensions and rotation; no
 * behaviour is defined here.
 */
package app.platform;

import messaging.MessageReply;

public interface PlatformHandler {
    long getRequestId(PlatformViewMode mode);

    void updatePointer(int pointerId, double x, double y);

    void dispatchMessage(PlatformMessage message, MessageReply reply);

    void setAccessibilityMode(PlatformViewMode mode);

    void setCursorStyle(int dpi);

    void setClipboardData(ClipboardPayload contentFormatPayload);

    void setFullscreenMode(boolean enabled);

    void setDimensions(int width, int height);

    void setRotation(int rotation);
}
