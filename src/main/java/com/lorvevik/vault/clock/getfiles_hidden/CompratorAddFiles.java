package com.lorvevik.vault.clock.getfiles_hidden;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by lastModified, like CompratorHiddenFiles; equal times compare as 0.
 */
public class CompratorAddFiles implements Comparator<File> {
    @Override
    public int compare(File o1, File o2) {
        return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
    }
}
