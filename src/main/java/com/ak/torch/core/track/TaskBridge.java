package com.ak.torch.core.track;

import com.ak.torch.core.bridge.BridgeDispatcher;

import java.util.Arrays;

/**
 * The older entry point: the first argument is the method id, the rest its arguments.
 */
public final class TaskBridge {

    private TaskBridge() {
    }

    public static Object dispatch(Object... args) {
        if (args == null || args.length == 0 || !(args[0] instanceof Integer)) {
            return null;
        }
        return BridgeDispatcher.get().invoke((Integer) args[0], Arrays.copyOfRange(args, 1, args.length));
    }
}
