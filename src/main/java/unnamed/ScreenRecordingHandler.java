package unnamed;

import android.view.WindowManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Answers the proxied Consumer&lt;Integer&gt; given to addScreenRecordingCallback. The window manager
 * keeps the proxy in a set and removes it by equality, so equals, hashCode and toString are answered
 * here by identity instead of reaching accept's logic.
 */
public final class ScreenRecordingHandler implements InvocationHandler {
    public final ScreenProtectionManager manager;

    public ScreenRecordingHandler(ScreenProtectionManager manager) {
        this.manager = manager;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (name.equals("accept")) {
            if (Integer.valueOf(WindowManager.SCREEN_RECORDING_STATE_VISIBLE).equals(args[0])) {
                manager.callback.map(manager);
            }
            return null;
        }
        if (name.equals("equals")) {
            return Boolean.valueOf(proxy == args[0]);
        }
        if (name.equals("hashCode")) {
            return Integer.valueOf(System.identityHashCode(proxy));
        }
        if (name.equals("toString")) {
            return "ScreenRecordingHandler@" + Integer.toHexString(System.identityHashCode(proxy));
        }
        return null;
    }
}
