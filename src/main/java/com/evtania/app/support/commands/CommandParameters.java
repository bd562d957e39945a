/*
 * Holds positional arguments for a command and hands them out by index with type checks; each
 * command's executeInternal reads the slots it expects, and a bad index or type surfaces as an
 * exception rather than a default.
 */
package com.evtania.app.support.commands;

import java.io.Serializable;

public class CommandParameters implements Serializable {

    private Object[] params = null;

    public CommandParameters(Object... params) {
        this.params = params;
    }

    public void setParameters(Object[] params) {
        this.params = params;
    }

    public int getInt(int idx) {
        final Object ret = get(idx);
        // Only a real Integer passes: a Long 5L or the String "5" throws here, as does null.
        if (null == ret || !(ret instanceof Integer)) {
            throw new ClassCastException("cast to integer error!");
        }
        return Integer.valueOf(ret.toString());
    }

    public String getString(int idx) {
        final Object ret = get(idx);
        if (null == ret) {
            throw new ClassCastException("cast to string error: null");
        }
        return ret.toString();
    }

    public Object get(int idx) {
        checkIndex(idx);
        return params[idx];
    }

    public <T> T get(int idx, Class<T> clazz) {
        final Object o = get(idx);
        if (clazz != null && clazz.isInstance(o)) {
            return (T) o;
        }
        return null;
    }

    void checkIndex(int index) {
        // A null array, from setParameters(null) or an explicit null array, fails every index just
        // as an empty one does.
        if (null == params || index < 0 || params.length <= index) {
            throw new ArrayIndexOutOfBoundsException("out of index!");
        }
    }
}
