package br.com.welvinia.kontroleoff.push;

/**
 * Se a tela principal (CustomDrawerLayout) está visível, para uma mensagem push ser mostrada nela e
 * não como notificação.
 */
public class PushControl {

    /**
     * Static, so the whole process shares one flag. It is false until first set.
     */
    private static boolean isVisible;

    public static void setIsVisible(boolean visible) {
        isVisible = visible;
    }

    public static boolean getIsVisible() {
        return isVisible;
    }
}
