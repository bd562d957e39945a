/*
 * Serializes an EditTable with printing turned off through Java object streams. It checks that the
 * copy read back still has print disabled and save enabled.
 */
package com.evtania.app.office.support.wps.params;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** An edit table, declared Serializable, goes through an object stream with its rights. */
public class EditTableTest {

    @Test
    public void anEditTableWrittenToAnObjectStreamReadsBackItsRights() throws Exception {
        EditTable table = new EditTable();
        // Only print is changed. Save keeps its initial setting, which the test expects to be
        // enabled.
        table.set(EditTable.PRINT, false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream through try-with-resources flushes it before toByteArray copies the
        // bytes.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(table);
        }
        EditTable read;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read = (EditTable) in.readObject();
        }
        assertFalse(read.getPrint().isEnable());
        assertTrue(read.getSave().isEnable());
    }
}
