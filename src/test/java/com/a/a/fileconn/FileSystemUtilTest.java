/*
 * Checks that FileSystemUtil lists exactly one root directory, "/".
 */
package com.a.a.fileconn;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class FileSystemUtilTest {

    @Test
    public void rootsAreTheFileSystemRoots() {
        assertEquals(List.of("/"), Collections.list(FileSystemUtil.getRootDirectories()));
    }
}
