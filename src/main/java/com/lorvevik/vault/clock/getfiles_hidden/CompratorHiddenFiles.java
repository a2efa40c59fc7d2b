/*
 * Orders FilesModel entries newest first by comparing last_Edited in descending order, so larger
 * timestamps sort earlier.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import com.lorvevik.vault.clock.models.FilesModel;

import java.util.Comparator;

public class CompratorHiddenFiles implements Comparator<FilesModel> {
    @Override
    public int compare(FilesModel o1, FilesModel o2) {
        return Long.valueOf(o2.last_Edited).compareTo(o1.last_Edited);
    }
}
