/*
 * Keeps at most one live command per concrete command class and acts as the global gate for
 * running them. Commands are held through weak references, so the map never keeps one alive, and
 * an entry whose command was collected stays until its class is added again. pending() counts
 * commands awaiting a reply, and WPSDocumentServiceCommand.execute refuses to run while that count
 * is non-zero.
 */
package com.evtania.app.support.commands;

import com.evtania.app.support.DocumentsAgent;
import com.evtania.app.support.commands.callback.CommandCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class WPSDocumentServiceCmdManager {
    public static final String TAG = "示例 移动编辑";
    private static WPSDocumentServiceCmdManager INSTANCE;
    /**
     * Keyed by getClass(), so two instances of the same subclass can't both be registered; the
     * later one replaces the earlier.
     */
    private Map<Class<? extends WPSDocumentServiceCommand>, WeakReference<WPSDocumentServiceCommand>> cmds = new HashMap<>();

    private WPSDocumentServiceCmdManager() {

    }

    public static WPSDocumentServiceCmdManager getInstance() {
        if (null == INSTANCE) {
            INSTANCE = new WPSDocumentServiceCmdManager();
        }
        return INSTANCE;
    }

    /**
     * Example: three registered commands, one awaiting its reply and one already garbage
     * collected, give 1.
     */
    public int pending() {
        if (!cmds.isEmpty()) {
            int p = 0;
            for (Class<? extends WPSDocumentServiceCommand> clazz : cmds.keySet()) {
                WeakReference<WPSDocumentServiceCommand> g = cmds.get(clazz);
                if (g.get() != null && g.get().pending()) {
                    p++;
                }
            }
            return p;
        }
        return 0;
    }

    public void addCommand(WPSDocumentServiceCommand cmd) {
        if (null == cmd || null == cmd.label()) {
            return;
        }
        if (cmds.containsKey(cmd.getClass())) {
            // The replaced command is destroyed and removed from the bridge listeners, so it stops
            // handling replies, and its reference is cleared.
            WPSDocumentServiceCommand old = cmds.get(cmd.getClass()).get();
            if (null != old && old != cmd) {
                old.destroy();
                DocumentsAgent.getBridge().getInternalServiceListeners().remove(old);
            }
            cmds.get(cmd.getClass()).clear();
            cmds.remove(cmd.getClass());
        }
        // Registration does not add the command to the bridge listeners; its constructor already
        // did that when given a context.
        cmds.put(cmd.getClass(), new WeakReference<>(cmd));
    }

    // Returns a no-op command when none of the given class is registered
    public WPSDocumentServiceCommand filter(Class<? extends WPSDocumentServiceCommand> cmd) {
        if (null == cmd || !cmds.containsKey(cmd)) {
            // The fallback gets a null context, so it never registers with the bridge, never
            // becomes pending and never calls back.
            return new WPSDocumentServiceCommand(null) {
                @Override
                void executeInternal(CommandParameters p, CommandCallback callback) {

                }

                @Override
                public String label() {
                    return "_Fn_FallBack";
                }
            };
        }
        WeakReference<WPSDocumentServiceCommand> command = cmds.get(cmd);
        // Also reached when the class is registered but its command has been garbage collected.
        if (null == command || null == command.get()) {
            return new WPSDocumentServiceCommand(null) {
                @Override
                void executeInternal(CommandParameters p, CommandCallback callback) {

                }

                @Override
                public String label() {
                    return "_Fn_FallBack";
                }
            };
        }
        return command.get();
    }

    public void clear() {
        if (!cmds.isEmpty()) {
            // Iterates over a copy of the keys because entries are removed inside the loop, which
            // would fail on the live key set.
            for (Class<? extends WPSDocumentServiceCommand> clazz : new HashSet<>(cmds.keySet())) {
                WeakReference<WPSDocumentServiceCommand> wc = cmds.get(clazz);
                // Commands still awaiting a reply survive clear, so their reply still reaches
                // them; collected entries are left in place as well.
                if (null != wc.get() && !wc.get().pending()) {
                    wc.get().destroy();
                    wc.clear();
                    cmds.remove(clazz);
                }
            }
        }
    }
}
