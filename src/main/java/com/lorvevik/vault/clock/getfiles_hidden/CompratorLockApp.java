/*
 * Sorts AppsModel entries ascending by app_name using case-sensitive String order; negating the
 * swapped comparison restores the o1-versus-o2 direction.
 */
package com.lorvevik.vault.clock.getfiles_hidden;

import com.lorvevik.vault.clock.models.AppsModel;

import java.util.Comparator;

public class CompratorLockApp implements Comparator<AppsModel> {
    @Override
    public int compare(AppsModel o1, AppsModel o2) {
        return -String.valueOf(o2.app_name).compareTo(String.valueOf(o1.app_name));
    }
}
