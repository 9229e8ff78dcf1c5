package com.example.jindemo;

import com.sun.jna.Memory;
import com.sun.jna.ptr.ByReference;

/**
 * A char* / BYTE* argument of the jindemo native calls: Init copies the bytes into native memory,
 * NUL-terminated, and points at them.
 */
public class charReference extends ByReference {

    public charReference() {
        super(1);
    }

    public void Init(byte[] data) {
        Memory memory = new Memory(data.length + 1);
        memory.write(0, data, 0, data.length);
        memory.setByte(data.length, (byte) 0);
        setPointer(memory);
    }
}
